/*
 * Keeps one map of generic event parameters shared across threads. It starts empty and is replaced
 * whole by setGenericParams.
 */
package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class EventDefaults {
   public static final EventDefaults INSTANCE = new EventDefaults();
   public static volatile Map<String, String> genericParams = MapsKt.emptyMap();

   private EventDefaults() {
   }

   public static void setGenericParams(Map<String, String> params) {
      // Null or empty input leaves the previous map in place rather than clearing it. Otherwise a
      // copy is stored, so later changes to the caller's map are not seen here.
      if (params != null && !params.isEmpty()) {
         genericParams = MapsKt.toMap(params);
         Logger.INSTANCE.logDebug("", "[SessionGenericParams] Configured with " + params.size()
             + " key(s)");
      } else {
         Logger.INSTANCE.logDebug("",
             "[SessionGenericParams] Received null/empty genericParams from server, skipping update");
      }
   }
}
