/*
 * Holds the ScopeHolder that runs impression-pixel requests, created once when the class loads.
 */
package unnamed;

public final class ImpressionTrackingScope {
   public static final ImpressionTrackingScope INSTANCE = new ImpressionTrackingScope();

   public static final ScopeHolder scopeHolder = new ScopeHolder();

   private ImpressionTrackingScope() {
   }
}
