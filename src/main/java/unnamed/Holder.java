/*
 * Offers only a single shared instance and carries no state.
 */
package unnamed;

public final class Holder {
   public static final Holder INSTANCE = new Holder();

   private Holder() {
   }
}
