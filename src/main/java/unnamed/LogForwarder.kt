/*
 * Forwards only error and warn log lines as metrics events, each formatted as the bracketed tag,
 * the message and, when present, the throwable. A per-thread flag drops any line logged while that
 * thread is already reporting one, so reporting cannot recurse.
 */
package unnamed

internal class LogForwarder : LogListener {
    // Guards against re-entering while a log line is being reported.
    private val reentrancyGuard = ThreadLocal<Boolean>()

    override fun info(tag: String, message: String) {
        // Not forwarded.
    }

    override fun debug(tag: String, message: String) {
        // Not forwarded.
    }

    override fun error(
        tag: String,
        message: String,
        code: Int,
        throwable: Throwable?,
    ) {
        // The ThreadLocal starts out null, so the first line on each thread passes this check.
        if (reentrancyGuard.get() == true) return
        reentrancyGuard.set(true)
        try {
            // Example: tag Net, message timeout and IOException("x") give "[Net] timeout:
            // java.io.IOException: x".
            val messageWithTrace = buildString {
                append("[$tag] $message")
                if (throwable != null) {
                    append(": $throwable")
                }
            }
            EventReporter.report(AdEvent.SdkLogErrorEvent(code, messageWithTrace))
        } finally {
            // Cleared in finally so a throwing report does not leave this thread muted for good.
            reentrancyGuard.set(false)
        }
    }

    override fun warn(
        tag: String,
        message: String,
        code: Int,
        throwable: Throwable?,
    ) {
        // Same format and guard as error, sharing the one per-thread flag.
        if (reentrancyGuard.get() == true) return
        reentrancyGuard.set(true)
        try {
            val messageWithTrace = buildString {
                append("[$tag] $message")
                if (throwable != null) {
                    append(": $throwable")
                }
            }
            EventReporter.report(AdEvent.SdkLogWarningEvent(code, messageWithTrace))
        } finally {
            reentrancyGuard.set(false)
        }
    }
}
