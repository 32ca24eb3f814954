/*
 * Provides only a single shared instance and holds no state of its own.
 */
package unnamed;

public final class UtilityHolder {
   public static final UtilityHolder INSTANCE = new UtilityHolder();

   private UtilityHolder() {
   }
}
