/*
 * Holds the do-not-sell and consent flags shared across threads, where null means not yet set.
 */
package unnamed;

public final class TrackingFlags {
   public static volatile Boolean doNotSell = null;
   public static volatile Boolean consent = null;

   private TrackingFlags() {
   }
}
