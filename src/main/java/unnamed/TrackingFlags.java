/*
 * Holds two tri-state flags shared across threads, where null means not yet set.
 */
package unnamed;

public final class TrackingFlags {
   public static volatile Boolean enabled = null;
   public static volatile Boolean debug = null;

   static {
      new TrackingFlags();
   }

   private TrackingFlags() {
   }
}
