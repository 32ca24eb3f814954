/*
 * Writes a message at debug level under API_INTERCEPTOR, prefixed with a box-drawing bar.
 */
package unnamed

fun log(message: String) {
    Logger.logDebug("API_INTERCEPTOR", "│  $message")
}
