/*
 * Resets MediationManager's shared state and then, if the config is present and enabled, applies
 * its token timeout and caches its adapter configs by key in adapterConfigs. It then starts one IO
 * coroutine per cached adapter to run initializeAdapter and suspends until all of them finish.
 * These coroutines are children of the caller's CoroutineScope, so cancelling that scope cancels
 * initialization.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.models.AdapterConfig
import io.meltavan.sdk.models.MediationConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Initialize MediationManager with mediation_config and adapters configs.
 *
 * This method:
 * 1. Stores the configuration
 * 2. Sets token collection timeout from config
 * 3. Caches adapter configs by key
 * 4. Initializes all SDKs in parallel using coroutines
 *
 * @param config The mediation configuration. If null or disabled, mediation is skipped.
 * @param context Context for SDK initialization
 */
internal suspend fun CoroutineScope.initializeAllBlock(
    config: MediationConfig?,
    context: Context,
    initializeAdapter: suspend (Context, AdapterConfig) -> Unit
) {
        // Store config
        MediationManager.config = config

        // Clear previous state
        MediationManager.adapterConfigs.clear()
        // The maps are cleared before the null and enabled checks, so even a call that returns
        // early leaves adapterConfigs, initialized and adapters empty.
        MediationManager.initialized.clear()
        MediationManager.adapters.clear()

        // Return early if no config
        if (config == null) {
            Logger.logDebug("", "Mediation disabled - no config provided")
            return
        }

        // Return early if mediation is disabled
        if (!config.enabled) {
            Logger.logDebug("", "Mediation disabled in config")
            return
        }

        // Set token collection timeout from config
        MediationManager.timeoutMs = config.tokenTimeoutMs
        Logger.logDebug("", "Token collection timeout: ${MediationManager.timeoutMs}ms")

        // Cache adapters for quick access by key
        config.adapters.forEach { adapterConfig ->
            MediationManager.adapterConfigs[adapterConfig.key] = adapterConfig
        }
        // Keys are unique in adapterConfigs, so a later adapter with the same key replaces an earlier
        // one; three configs with only two distinct keys log a count of 2.
        Logger.logDebug("", "Mediation configured with ${MediationManager.adapterConfigs.size} adapters")
        Logger.logDebug("", "Adapter details: ${MediationManager.adapterConfigs.values.map { "${it.key}(priority=${it.priority})" }}")

        // Initialize all SDKs in parallel using coroutines
        Logger.logDebug("", "Starting parallel SDK initialization for ${MediationManager.adapterConfigs.size} adapters")

        val startTime = System.currentTimeMillis()

        // Each cached adapter gets its own Deferred, and all of them start at once on
        // Dispatchers.IO, so the logged total time is the wall-clock time for the whole batch.
        val deferredList = MediationManager.adapterConfigs.values.map { adapterConfig ->
            async(Dispatchers.IO) {
                initializeAdapter(context, adapterConfig)
        }}

        // Wait for all SDK initializations to complete
        deferredList.awaitAll()

        val totalTime = System.currentTimeMillis() - startTime
        // Lists whatever keys initialized holds after awaitAll returns; if any initialization
        // throws, awaitAll rethrows that exception and this line is not reached.
        Logger.logDebug("", "SDK initialization complete in ${totalTime}ms. Initialized: ${MediationManager.initialized.keys.joinToString(", ")}")
}
