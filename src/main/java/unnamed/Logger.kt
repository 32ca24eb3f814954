/*
 * Fans each log call out to every registered LogListener and does nothing when none are registered.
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
    val listeners = CopyOnWriteArrayList<LogListener>()

    enum class LoggerCategory { NATIVE_AD }

    fun addListener(listener: LogListener) = listeners.add(listener)

    fun removeListener(listener: LogListener) = listeners.remove(listener)

    fun d(tag: String, message: String) = logDebug(tag, message)

    fun debug(message: String) = logDebug(message = message)

    fun logDebugNoTag(message: String) = logDebug(message = message)

    fun info(message: String) = logInfo(message = message)

    fun logInfoNoTag(message: String) = logInfo(message = message)

    fun logError(message: String, throwable: Throwable? = null, errorCode: Int = 0) = logWithLevel("", message, errorCode, throwable)

    fun e(message: String, code: Int = 0, throwable: Throwable? = null) = logWithLevel("", message, code, throwable)

    fun error(message: String, throwable: Throwable? = null) = logWithLevel("", message, 0, throwable)

    fun error(tag: String, message: String, throwable: Throwable?) = logWithLevel(tag, message, 0, throwable)

    fun warning(tag: String, message: String) = logWithException(tag, message, 0)

    fun w(message: String, code: Int = 0) = logWithException("", message, code)

    fun logWarning(tag: String, message: String, code: Int) = logWithException(tag, message, code)

    fun logNativeAd(message: String, category: LoggerCategory) = logNativeAd(message)

    // Callers name the message, throwable and code in several ways; each alias defaults to the one before it.
    fun logNativeAd(
        message: String = "", code: Int = 0, throwable: Throwable? = null, flags: Int = 0, tag: String = "",
        msg: String = message, e: Throwable? = throwable, cause: Throwable? = e, t: Throwable? = cause, loadingError: Int = code,
    ) = logWithLevel(tag, msg, loadingError, t)

    @JvmStatic @JvmOverloads
    fun logDebug(tag: String = "", message: String = "", code: Int = 0, msg: String = message) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.debug(
                    if (tag.isEmpty()) "MeltaVanSDK" else "MeltaVanSDK-" + tag,
                    msg
                )
            }
        }
    }

    fun logInfo(tag: String = "", message: String = "", errorCode: Int = 0, throwable: Throwable? = null, msg: String = message) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.info(
                    if (tag.isEmpty()) "MeltaVanSDK" else "MeltaVanSDK-" + tag,
                    msg
                )
            }
        }
    }

    fun logWithLevel(tag: String = "", message: String, code: Int = 0, e: Throwable? = null, loadingError: Int = code) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.error(
                    if (tag.isEmpty()) "MeltaVanSDK" else "MeltaVanSDK-" + tag,
                    message, loadingError, e
                )
            }
        }
    }

    @JvmStatic
    fun logWithException(tag: String = "", message: String, code: Int, e: Throwable? = null) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.warn(
                    if (tag.isEmpty()) "MeltaVanSDK" else "MeltaVanSDK-" + tag,
                    message, code, e
                )
            }
        }
    }
}
