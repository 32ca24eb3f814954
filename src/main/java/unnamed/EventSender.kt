/*
 * Serializes one EventPayload and posts it as JSON to the events path of the given ApiClient, reporting
 * the outcome as a Boolean.
 */
package unnamed

import io.meltavan.sdk.tools.GsonProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class EventSender(
    private val payload: EventPayload,
    private val apiClient: ApiClient
) {

    /**
     * Blocks on OkHttp's execute and returns true only for a 2xx status.
     */
    fun send(): Boolean {
        return try {
            val json = GsonProvider.sortedKeysGson.value
                .toJson(payload)

            Logger.debug("Sending event: ${payload.eventType}, $json")

            val requestBody = json.toRequestBody("application/json".toMediaType())

            val request = Request.Builder()
                .url("${apiClient.baseUrl}/events")
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .build()

            apiClient.client.newCall(request).execute().use { response ->
                response.isSuccessful
            }
        } catch (e: Exception) {
            // Serialization, URL and network failures all collapse into false and are logged only
            // at debug level, so callers cannot tell them apart.
            Logger.debug("Failed to send event ${payload.eventType}: ${e.message}")
            false
        }
    }
}
