/*
 * Sends one GET to a click-tracking URL through the shared HTTP client and judges the reply. A 200
 * counts as delivered, and so does a 302 whose Location is blank, about:blank or the request URL
 * itself. Any other code, or any exception, is logged and reported as a click-tracking failure
 * metric with the ad's load config and network name, and nothing is thrown back to the caller.
 */
package unnamed

import okhttp3.Request

/**
 * One click-tracking URL's fire-and-forget GET.
 *
 * Executes via the shared [HttpClientProvider] client and reports its own failure (with the HTTP code, or the
 * exception).
 *
 * @property url Click-tracking URL to request.
 * @property loadConfig The ad's load configuration, used for failure reporting.
 * @property networkName The name of the ad's network, used for failure reporting.
 */
class ClickTrackingPing(
    private val url: String,
    private val loadConfig: LoadConfig,
    private val networkName: String,
) {

    /**
     * Executes the ping. Logs the outcome and emits a click-tracking failure metric when the response is not
     * accepted or an exception is thrown.
     */
    suspend fun fire() {
        Logger.logDebug(
            "",
            "AdClickTrackingHandler: firing click-tracking ping to $url",
        )
        try {
            val request = Request.Builder().url(url).build()
            val client = HttpClientProvider.getClient()

            // 200 is accepted. A 302 is accepted only when its Location is empty, about:blank or the request URL
            // itself.
            val (statusCode, success) = client.newCall(request).execute().use { response ->
                response.body?.source()?.use { runCatching { it.skip(64L * 1024) } }
                // Only the status code decides the result. The body skip above swallows its own
                // errors: a 2 KB body ends the 64 KiB skip early, and the end-of-stream exception
                // is discarded.
                when (response.code) {
                    200 -> 200 to true
                    302 -> {
                        val location = response.header("Location")?.trim().orEmpty()
                        val certified = location.isEmpty() || location.equals("about:blank", ignoreCase = true) || location == url
                        302 to certified
                    }
                    else -> response.code to false
                }
            }

            // Reached for every code that is not accepted, e.g. 404 yields (404, false), and the
            // metric then carries that code and the URL.
            if (!success) {
                Logger.logInfo(
                    "",
                    "AdClickTrackingHandler: ping to $url responded with $statusCode",
                )
                EventReporter.report(
                    AdEvent.NativeAdNetworkClickTrackingFailedEvent(
                        loadConfig,
                        networkName,
                        statusCode,
                        url,
                    ),
                )
            }
        } catch (e: Exception) {
            // Malformed URLs rejected by Request.Builder land here as well as network errors. The
            // metric has no code and puts the URL and exception into its message.
            Logger.logInfo(
                "",
                "AdClickTrackingHandler: ping to $url failed: $e",
            )
            EventReporter.report(
                AdEvent.NativeAdNetworkClickTrackingFailedEvent(
                    loadConfig,
                    networkName,
                    errorCode = null,
                    errorReason = "$url: $e",
                ),
            )
        }
    }
}
