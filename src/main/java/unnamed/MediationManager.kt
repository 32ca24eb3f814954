/*
 * Creates, initializes and caches mediation adapters, then asks the initialized ones for bid
 * tokens. initializeAll hands initializeAdapter to MediationInitializer as a callback. Each
 * adapter that reports success is stored in the two maps under its provider key. collectTokens
 * later copies those maps into a TokenCollector together with timeoutMs. Tokens can only come from
 * adapters that were initialized earlier, and only while config is set and enabled.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.mediation.MediationAdapter
import io.meltavan.sdk.models.AdapterConfig
import io.meltavan.sdk.models.MediationConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.suspendCancellableCoroutine

internal object MediationManager {

    /**
     * Turns the short class name from an adapter config into a full class name by matching its
     * suffix.
     */
    private val classResolver: AdapterClassResolver = AdapterClassResolver()

    // Thread-safe caches for provider clients
    val adapterConfigs: ConcurrentHashMap<String, AdapterConfig> = ConcurrentHashMap()
    /**
     * Holds true only for provider keys whose adapter reported success; failed providers get no
     * entry.
     */
    val initialized: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()
    val adapters: ConcurrentHashMap<String, MediationAdapter<*>> = ConcurrentHashMap()

    /**
     * Read each time collectTokens runs, so a change applies to the next collection rather than
     * one already in progress.
     */
    var timeoutMs: Long = 200L
    /**
     * Set by initializeAll; while it is null or disabled, collectTokens returns an empty map.
     */
    var config: MediationConfig? = null

    /**
     * Collect tokens from all enabled providers
     *
     * @param context Application context
     * @return Map of provider key to token
     */
    suspend fun collectTokens(context: Context): Map<String, String> {
        // No extra parameters are forwarded to the collector; it always receives an empty map.
        val extras = emptyMap<String, Any>()
        val currentConfig = config
        if (currentConfig == null || !currentConfig.enabled) {
            Logger.logDebug("", "Token collection skipped - mediation not enabled")
            return emptyMap()
        }

        // The maps are copied with toMap, so adapters cached during this collection do not change
        // the set being queried.
        val collector = TokenCollector(adapters.toMap(), initialized.toMap(), timeoutMs)
        return coroutineScope { BiddingTokenCollector(collector, context, extras).collect(this) }
    }

    /**
     * Initialize all adapters
     */
    suspend fun initializeAll(mediationConfig: MediationConfig?, context: Context) {
        coroutineScope {
            // The bound method reference lets the initializer run each provider through
            // initializeAdapter without knowing about the caches.
            val initializer = MediationInitializer(mediationConfig, this@MediationManager::initializeAdapter)
            initializer.initializeAll(context)
        }
    }

    /**
     * Initialize a single adapter and cache it
     */
    suspend fun initializeAdapter(context: Context, providerConfig: AdapterConfig) {
        val providerKey = providerConfig.key
        
        try {
            Logger.logDebug("", "Initializing $providerKey...")

            // Create adapter instance
            val adapter =
                    createAdapter(context, providerConfig.className)
                            ?: run {
                                Logger.logNativeAd(
                                        "Failed to create adapter: $providerKey",
                                        12
                                )
                                // Returns early, so an adapter that could not be created is never
                                // cached or initialized.
                                return
                            }

            // Initialize adapter
            val success = suspendCancellableCoroutine<Boolean> { continuation ->
                adapter.initialize(
                    context,
                    providerConfig.initParams,
                    AdapterInitCallbackImpl(continuation, providerConfig)
                )
            }

            // A second successful initialization with the same key replaces the cached adapter.
            if (success) {
                // Cache the client instance for token collection
                initialized[providerKey] = true
                adapters[providerKey] = adapter

                Logger.logDebug("", "$providerKey initialized and cached")
            } else {
                Logger.logDebug("", "$providerKey initialization failed")
            }
        } catch (e: CancellationException) {
            // Cancellation of the calling scope propagates instead of being logged as an error.
            throw e
        } catch (e: Exception) {
            // Creation and initialization errors are logged here and not rethrown, so a failing
            // provider does not propagate an exception to initializeAll's caller.
            Logger.logNativeAd(
                    "Error initializing $providerKey",
                    14,
                    e
            )
        }
    }

    /**
     * Create adapter instance from class name
     */
    private fun createAdapter(context: Context, className: String): MediationAdapter<*>? {
        // A name the resolver cannot match yields null, and no reflection is attempted.
        val resolvedClassName =
                classResolver.findClassBySuffix(context, className)
                        ?: run {
                            Logger.logNativeAd(
                                    "Failed to resolve full class name for adapter: $className",
                                    15
                            )
                            return null
                        }

        return try {
            val clazz =
                    Class.forName(resolvedClassName)
            // Needs a no-argument constructor; a class that is not a MediationAdapter fails the
            // cast, and that is caught below like any other instantiation error.
            clazz.getDeclaredConstructor().newInstance() as MediationAdapter<*>
        } catch (e: Exception) {
            Logger.logNativeAd(
                    "Failed to instantiate adapter: $resolvedClassName",
                    16,
                    e
            )
            null
        }
    }
}
