/*
 * Fetches one adapter's token within a time limit and returns the adapter name paired with that
 * token, or null. Adapters not marked initialized are skipped. TokenFetchTask runs inside
 * withTimeoutOrNull. Timeouts, empty tokens and thrown exceptions all become null, each with a log
 * line.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.mediation.MediationAdapter
import kotlinx.coroutines.withTimeoutOrNull

class TokenCollector(
    val cachedAdapters: Map<String, MediationAdapter<*>>,
    private val sdkInitialized: Map<String, Boolean>,
    val timeoutMillis: Long 
) {

    suspend fun collectToken(
        adapterName: String,
        adapter: MediationAdapter<*>,
        context: Context,
        request: Map<String, Any?>
    ): Pair<String, String>? {
        return try {
            // The check is != true, so a missing map entry is skipped just like false.
            if (sdkInitialized[adapterName] != true) {
                Logger.logDebug("", "⚠️ Skipping $adapterName - not initialized")
                return null
            }

            val token = withTimeoutOrNull(timeoutMillis) {
                TokenFetchTask(
                    adapter = adapter,
                    context = context,
                    params = request
                ).invoke()
            }

            // Any null result is treated as a timeout, since withTimeoutOrNull returns null when
            // the limit passes.
            if (token == null) {
                Logger.logDebug("", "⚠️ Token timeout for $adapterName (${timeoutMillis}ms)")
                return null
            }

            if (token.isEmpty()) {
                Logger.logDebug("", "⚠️ Empty token from $adapterName")
                null
            } else {
                // Only the first 50 characters go to the log, followed by an ellipsis when the
                // token is longer.
                Logger.logDebug("", "✅ Token collected from $adapterName: ${token.take(50)}${if (token.length > 50) "..." else ""}")
                adapterName to token
            }

        } catch (e: Exception) {
            // Any exception, including one thrown by the adapter, is logged and turned into null.
            Logger.logNativeAd("Failed to get token from $adapterName: ${e.message}", 22, e, 1)
            null
        }
    }
}
