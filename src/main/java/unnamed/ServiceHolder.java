/*
 * Offers a single shared instance and its own ScopeHolder, created once when the class loads.
 */
package unnamed;

public final class ServiceHolder {
   public static final ServiceHolder INSTANCE = new ServiceHolder();

   public static final ScopeHolder scopeHolder = new ScopeHolder();

   private ServiceHolder() {
   }
}
