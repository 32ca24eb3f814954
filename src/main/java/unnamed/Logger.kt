/*
 * Fans each log call out to every registered AdLogger and does nothing when none are registered.
 * The four methods share one tag rule: an empty tag gives "MeltaVanSDK" and "Net" gives
 * "MeltaVanSDK-Net". They differ only in which listener method they call.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

object Logger {
    /**
     * CopyOnWriteArrayList lets each loop iterate over a snapshot, so listeners can be added or
     * removed during a log call without a ConcurrentModificationException.
     */
    val listeners = CopyOnWriteArrayList<AdLogger>()

    fun logDebug(tag: String = "", message: String) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                // logDebug forwards to the listener's info method, and logInfo below forwards to
                // debug.
                listener.info(
                    if (tag.isEmpty()) "MeltaVanSDK" else "MeltaVanSDK-" + tag,
                    message
                )
            }
        }
    }

    fun logInfo(tag: String = "", message: String) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.debug(
                    if (tag.isEmpty()) "MeltaVanSDK" else "MeltaVanSDK-" + tag,
                    message
                )
            }
        }
    }

    fun logWithLevel(tag: String = "", message: String, level: Int, e: Exception? = null) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.error(
                    if (tag.isEmpty()) "MeltaVanSDK" else "MeltaVanSDK-" + tag,
                    message, level, e
                )
            }
        }
    }

    fun logWithException(tag: String = "", message: String, level: Int, e: Throwable? = null) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.warn(
                    if (tag.isEmpty()) "MeltaVanSDK" else "MeltaVanSDK-" + tag,
                    message, level, e
                )
            }
        }
    }
}
