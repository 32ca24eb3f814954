/*
 * Runs SDK initialization as one suspend call: it captures device metadata, reports a start
 * metric, builds an init request with an optional JSON device token and sends it through
 * apiClient. A success result sets up mediation, remote config and event defaults, reports the
 * elapsed time since startTimeMillis, marks the SDK INITIALIZED and calls onInitSuccess on the
 * main thread. Error results and thrown exceptions become MeltaVanError values routed to
 * InitManager.fail, except cancellation, which is handled here and re-thrown.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.tools.GsonProvider
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import unnamed.ApiResult.Failure
import unnamed.ApiResult.Success
import unnamed.InitManager.InitState

class InitCoroutine(
    private val context: Context,
    private val sessionId: String,
    private val apiClient: VelocityApiClient,
    private val startTimeMillis: Long,
    private val request: MeltaVanInitRequest,
    private val listener: MeltaVanInitListener
) {
    suspend fun invoke() {
        try {
                // Collect and cache static device metadata before any further work.
                DeviceTokenManager.captureStaticData(context, "initialization")

                EventReporter.report(AdEvent.InitApiEvent)

                // Fetch device token
                val deviceTokenData = DeviceTokenManager.getDeviceToken()
                // Serialized with the shared Gson instance; when no device token is available this
                // stays null and null is passed on to createInitRequest.
                val tokenJson = deviceTokenData?.let { GsonProvider.getGson().toJson(it) }

                // Build init request
                val initRequest = RequestFactory.createInitRequest(context, SdkConfig.instance!!, InitManager.userId, sessionId, tokenJson)

                Logger.logDebug("", "Calling init API...")

                // Log plugin tracking
                val pluginName = InitManager.pluginType
                val pluginVersion = InitManager.pluginVersion
                // Plugin tracking is logged only when both name and version are set; either one
                // missing counts as direct SDK usage.
                if (pluginName != null && pluginVersion != null) {
                    Logger.logDebug("", "Init request includes plugin tracking: $pluginName v$pluginVersion")
                } else {
                    Logger.logDebug("", "Init request: No plugin tracking (direct SDK usage)")
                }

                // Make API call using the wrapper
                when (val result = apiClient.requestInit(initRequest)) {
                    is Success -> {
                        val response = result.value

                        // Initialize mediation SDKs with response data
                        MediationManager.initializeAll(response.mediationConfig, context)

                        // Store config in RemoteConfigStore
                        RemoteConfigStore.storeConfig(response.config)

                        // Apply event defaults from init response
                        EventDefaults.setGenericParams(response.genericParams)

                        Logger.logDebug("", "Init successful - Session ID: $sessionId")
                        Logger.logDebug("", "Init status: ${response.status}")
                        Logger.logDebug("", "Init message: ${response.message}")

                        // Report init duration metric
                        EventReporter.report(AdEvent.InitCallbackSuccessEvent(System.currentTimeMillis() - startTimeMillis))

                        // The state changes before the callback, so a publisher reading the SDK
                        // state inside onInitSuccess already sees INITIALIZED.
                        InitManager.setState(InitState.INITIALIZED)

                        Logger.logDebug("", "Velocity Ads SDK initialized with application key: ${request.appKey}")

                        // Suspends until the callback has run on the main thread, so invoke does
                        // not return before onInitSuccess finishes. NonCancellable: once
                        // INITIALIZED, a cancelled scope still delivers the success callback.
                        withContext(Dispatchers.Main + NonCancellable) {
                            // Catching Throwable keeps a publisher exception out of the outer
                            // catch blocks, which would otherwise report an init failure after
                            // INITIALIZED was set.
                            try {
                                listener.onInitSuccess()
                            } catch (e: Throwable) {
                                Logger.logNativeAd("Publisher callback 'onInitSuccess' threw an exception",  cause = e)
                            }
                        }
                    }
                    is Failure -> {
                        val error = result.error
                        InitManager.fail(error, "Init failed: $error", startTimeMillis, listener, null)
                    }
                    else -> {
                        // Any other ApiResult shape is treated as an internal error with code
                        // 2007.
                        val error = MeltaVanError(
                            code = 2007,
                            message = "Unknown initialization error"
                        )
                        InitManager.fail(error, "Init failed: $error", startTimeMillis, listener, null)
                    }
                }

        } catch (e: IOException) {
            // An IOException from any step in the try, not only the API call, lands here with code
            // 1001 and keeps the exception as cause.
            val error = MeltaVanError(
                code = 1001,
                message = "Network error during initialization: ${e.message}"
            )
            InitManager.fail(error, "Init network error: $error", startTimeMillis, listener, e)
        } catch (e: CancellationException) {
            // The init scope was cancelled mid-flight. Fail this call so the
            // publisher's listener still fires, then re-throw so the coroutine
            // stays cancelled.
            val error = MeltaVanError(
                code = 2007,
                message = "SDK initialization was cancelled."
            )
            // This catch must stay ahead of catch (Exception): CancellationException is an
            // Exception subclass and would otherwise be reported as a generic error without being
            // re-thrown.
            Logger.logError(
                "SDK initialization was cancelled before completion (e.g. host scope was destroyed) — failing this call with INTERNAL_ERROR.: $error",
                e
            )
            // Mark the SDK state FAILED and deliver the failure on the main
            // thread before re-throwing.
            InitManager.setState(InitState.FAILED)
            // Posting does not suspend, so it works in a cancelled coroutine where withContext
            // would throw at once; the failure arrives after the re-throw.
            MainThreadHandler.mainHandler.post {
                notifyInitFailure(listener, error)
            }
            throw e
        } catch (e: Exception) {
            // Remaining exceptions get code 2007 with their message embedded; Errors that are not
            // Exceptions are not caught and propagate.
            val error = MeltaVanError(
                code = 2007,
                message = "Initialization error: ${e.message}"
            )
            InitManager.fail(error, "Exception during init: $error", startTimeMillis, listener, e)
        }
    }

    companion object {
        /**
         * Used only by the cancellation path; anything thrown by onInitFailure is logged and
         * swallowed so it cannot escape the posted runnable.
         */
        private fun notifyInitFailure(listener: MeltaVanInitListener, error: MeltaVanError) {
            try {
                listener.onInitFailure(error)
            } catch (e: Throwable) {
                Logger.logNativeAd("Publisher callback 'onInitFailure' threw an exception",  cause = e)
            }
        }
    }
}
