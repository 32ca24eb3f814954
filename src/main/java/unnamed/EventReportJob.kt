/*
 * Sends one ad event by reading the cached device token, building a payload from the event and
 * token, and posting it on the IO dispatcher.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A job class that reports an event to the event reporting endpoint.
 */
internal class EventReportJob(private val event: AdEvent, private val apiClient: ApiClient) {
    /**
     * Runs the event reporting job and sends the event data.
     */
    suspend fun run() {
        // Get cached device token data
        val tokenData = DeviceTokenManager.getDeviceToken()

        // Without a token no payload can be built, so the event is dropped and not retried.
        if (tokenData == null) {
            Logger.logDebug("EventReporter", "No cached device token data, skipping: ${event}")
            return
        }

        try {
            val payload = buildEventPayload(event, tokenData)

            // Send the report to the endpoint
            withContext(Dispatchers.IO) {
                EventSender(payload, apiClient).send()
            }
        } catch (e: Exception) {
            // Exceptions from building or sending are only logged, not rethrown.
            Logger.logDebug("EventReporter", "Event report failed for ${event.type.label}: ${e.message}")
        }
    }
}
