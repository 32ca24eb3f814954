/*
 * Keeps one cached snapshot of static device data and builds the full token from it on request.
 * captureStaticData stores the application context, replaces the snapshot and starts a User-Agent
 * refresh. getDeviceToken combines the snapshot with that context. When no snapshot exists yet,
 * getDeviceToken returns null and schedules a background capture on the IO scope. An atomic flag
 * lets only one such capture run at a time, and captureStaticData's finally block clears it. No
 * background capture can start until some caller has supplied a Context.
 */
package unnamed

import android.content.Context
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Internal device token manager.
 * Manages device token collection and retrieval asynchronously.
 */
internal object DeviceTokenManager {
    /**
     * Collects the identity data for the snapshot and later builds each token from it.
     */
    private val tokenFetcher = DeviceInfoCollector()

    @Volatile
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Null until a capture succeeds; a failed capture leaves the previous value in place.
     */
    @Volatile
    private var cachedToken: StaticTokenData? = null

    // Application context kept so an auto-reinit can rebuild the snapshot without a caller-supplied Context.
    @Volatile
    private var appContext: Context? = null

    // True while an auto-reinit is in flight, so a burst of getDeviceToken() calls starts only one reinit.
    private val reinitRunning = AtomicBoolean(false)

    /**
     * Returns the full device token.
     * Returns null if not yet initialized.
     */
    @Suppress("ReturnCount")
    internal fun getDeviceToken(): TokenData? {
        val snapshot =
            cachedToken
                ?: run {
                    // No snapshot yet: start a background reinit and report nothing for now.
                    scheduleAutoReinit()
                    return null
                }

        // appContext is written before cachedToken in captureStaticData, so a
        // non-null snapshot implies a non-null context.
        val context = appContext ?: return null
        // Runs on every call, and only the static snapshot is held in this object.
        return DeviceInfoCollector.buildProfile(snapshot, context)
    }

    /**
     * Starts a background re-capture of the static data on [scope] if one isn't already running.
     */
    private fun scheduleAutoReinit() {
        if (!reinitRunning.compareAndSet(false, true)) return
        // With no stored context the flag is released at once, so a call made after
        // captureStaticData has run can still schedule a reinit.
        val context = appContext
        if (context == null) {
            reinitRunning.set(false)
            Logger.logInfo("DeviceTokenManager", "DeviceTokenManager auto-reinit skipped: no Context available")
            return
        }
        // Runs on Dispatchers.IO under a SupervisorJob, so one failing capture does not cancel the
        // scope for later ones. The flag stays set until this capture's finally block runs.
        scope.launch {
            AutoReinitAction(context)()
        }
    }

    /**
     * Captures static device data asynchronously. Always captures fresh data and overwrites the cache.
     *
     * @param context The Android context for device info
     * @param initReason Optional human-readable reason for the init, used only to enrich diagnostic
     *   log messages. Has no effect on the build or collection logic — the supplied [context] is always used.
     */
    @Suppress("TooGenericException", "CatchRethrowThrowable", "InstanceOfCheckForException")
    internal suspend fun captureStaticData(
        context: Context,
        initReason: String? = null,
    ) {
        // Retain the app context for auto-reinit (see appContext). getApplicationContext so we don't pin a
        // caller Activity/Service.
        appContext = context.applicationContext
        try {
            // Capture fresh static device data from this context
            cachedToken = tokenFetcher.collectIdentity(context)

            val contextSuffix = initReason?.let { " ($it)" } ?: ""
            Logger.logDebug("", "Device token static data captured successfully$contextSuffix")

            // Start a User-Agent refresh; only one runs at a time.
            UserAgentProvider.refresh(context.applicationContext)
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of being logged as a
            // capture failure.
            throw e
        } catch (e: Exception) {
            // Example: initReason "startup" gives the suffix " during startup", and a null reason
            // gives an empty suffix.
            val contextSuffix = initReason?.let { " during $it" } ?: ""
            Logger.logInfo("DeviceTokenManager", "Failed to capture static device token data$contextSuffix: ${e.message} — SDK will continue using the previously cached static data if available.")
        } finally {
            // Release the auto-reinit coalescing flag on every path out: getDeviceToken() cannot
            // re-arm a retry until this run ends, so cancellation/error must not leave it stuck
            // (a stuck flag would silently suppress all future auto-reinits).
            reinitRunning.set(false)
        }
    }
}
