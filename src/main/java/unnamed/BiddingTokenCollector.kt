/*
 * Starts one token request per cached adapter of the given TokenCollector and runs them
 * concurrently on the IO dispatcher inside the caller's scope. The results are joined into a map
 * from adapter name to token. Adapters whose collection yields null are left out, so the map can
 * be smaller than the adapter list or empty.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Internal class that handles parallel collection of bidding tokens from multiple adapters.
 * Ensures all adapter calls happen in parallel.
 */
internal class BiddingTokenCollector(
    private val tokenCollector: TokenCollector,
    private val context: Context,
    private val params: Map<String, Any>
) {
    
    /**
     * Collects bidding tokens from all adapters in parallel.
     * Each adapter call is launched on its own coroutine and awaited concurrently.
     *
     * @param scope The coroutine scope to use for launching parallel operations
     * @return Map of adapter names to tokens (only successful collections included)
     */
    suspend fun collect(scope: CoroutineScope): Map<String, String> {
        // This start time feeds only the duration log and has no effect on the result.
        val startTime = System.currentTimeMillis()
        
        // The timeout is read here only for this message, and this method sets no time limit of
        // its own.
        Logger.logDebug(
            message = "Collecting bidding tokens from ${tokenCollector.cachedAdapters.size} adapters with ${tokenCollector.timeoutMillis}ms timeout"
        )
        
        // Launch all token collection operations in parallel
        // Use the provided scope so the operations are cancelled with it
        val tokenDeferreds = tokenCollector.cachedAdapters.map { (adapterName, adapterInstance) ->
            scope.async(Dispatchers.IO) {
                // Every call gets the same context and params, and a null result means that
                // adapter supplied no token.
                tokenCollector.collectToken(
                    adapterName = adapterName,
                    adapter = adapterInstance,
                    context = context,
                    request = params
                )
            }
        }
        
        // Await all tokens - this waits for every collection to finish
        val tokenResults = tokenDeferreds.awaitAll()
        
        // Filter out null tokens and convert to map
        val tokenMap = tokenResults
            .filterNotNull()
            .toMap()
        
        // awaitAll waits for the slowest call, so this duration is roughly the slowest adapter's
        // time. If any call throws, awaitAll throws and no map is returned.
        val duration = System.currentTimeMillis() - startTime
        Logger.logDebug(
            message = "Collected ${tokenMap.size} tokens in ${duration}ms"
        )
        
        // Log summary of collected tokens (not the actual token values)
        if (tokenMap.isNotEmpty()) {
            Logger.logDebug(
                message = "Token summary:"
            )
            // Only the name and token length are logged, so a 300-character token shows as "300
            // chars".
            tokenMap.forEach { (adapterName, token) ->
                Logger.logDebug(
                    message = "  - $adapterName: ${token.length} chars"
                )
            }
        }
        
        // If two results share an adapter name, toMap keeps the later one.
        return tokenMap
    }
}
