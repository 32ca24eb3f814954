/*
 * Adapts LogListener to android.util.Log. Info and debug calls are dropped, while error and warn
 * calls go to Log.e and Log.w with the numeric code prefixed to the message. Both write paths
 * build the same text and differ only in log priority.
 */
package unnamed

import android.util.Log

/**
 * Implementation of [LogListener] that routes warnings and errors to Android's system log.
 * Informational and debug messages are discarded.
 */
internal class AndroidLogger : LogListener {
    /**
     * Discards an informational message.
     * 
     * @param tag The tag under which the message would be logged
     * @param message The message
     */
    override fun info(tag: String, message: String) {}

    /**
     * Discards a debug message.
     * 
     * @param tag The tag under which the message would be logged
     * @param message The message
     */
    override fun debug(tag: String, message: String) {}

    /**
     * Logs an error message to the system log.
     *
     * @param tag The tag under which to log the message
     * @param code The error code to include in the log message
     * @param message The error message to log
     * @param throwable Optional throwable to log the stack trace of
     */
    override fun error(tag: String, message: String, code: Int, throwable: Throwable?) {
        // The code is placed before the text, so code 12 with message "timeout" becomes "[code:
        // 12] timeout".
        val logMessage = "[code: $code] $message"
        // The three-argument overload is used only when a throwable is given, so that Log appends
        // its stack trace. Otherwise the message is logged alone.
        if (throwable != null) {
            Log.e(tag, logMessage, throwable)
        } else {
            Log.e(tag, logMessage)
        }
    }
    /**
     * Logs a warning message to the system log.
     *
     * @param tag The tag under which to log the message
     * @param code The error code to include in the log message
     * @param message The warn message to log
     * @param throwable Optional throwable to log the stack trace of
     */
    override fun warn(tag: String, message: String, code: Int, throwable: Throwable?) {
        // Uses the same prefix format as error but writes at warning priority, with the same
        // throwable choice below.
        val logMessage = "[code: $code] $message"
        if (throwable != null) {
            Log.w(tag, logMessage, throwable)
        } else {
            Log.w(tag, logMessage)
        }
    }
}
