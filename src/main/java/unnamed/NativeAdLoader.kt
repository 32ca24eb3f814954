/*
 * Runs one native-ad load from start to finish. It gathers bidding tokens, builds a single auction
 * request and sends it through auctionClient, then hands the returned waterfall to
 * WaterfallAdRequest to get an ad from one of the listed networks. Each outcome ends in a call to
 * onSuccess or onError, paired with an EventReporter event, and every failure path returns right
 * after its callback. Latency uses two clocks: startTime from the caller covers the whole load,
 * while a local timestamp covers only the auction round trip. After the auction succeeds, events
 * switch from loadConfig to a merged config that carries the response's request id and params.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.mediation.AdResult
import io.meltavan.sdk.mediation.WaterfallAdRequest
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.tools.GsonProvider
import java.util.concurrent.CancellationException

/**
 * Handles the core ad loading flow using bid coordination.
 * Coordinates ad request, waterfall processing, and result handling.
 */
internal class NativeAdLoader(
    private val context: Context,
    private val nativeAd: VelocityNativeAd,
    private val sdkConfig: SdkConfig,
    private val adType: AdType,
    private val loadConfig: LoadConfig,
    private val auctionClient: VelocityApiClient,
    private val startTime: Long,
    private val onError: (MeltaVanError) -> Unit,
    private val onSuccess: (NativeAdExtended, AdExtras) -> Unit
) {
    
    /**
     * Executes the complete ad loading flow using bidding coordination.
     * Uses MediationManager for token collection.
     */
    suspend fun load() {
        // The outer try handles any unexpected exception from token collection, request building
        // or the auction call. It turns the exception into a 2007 error reported against the
        // original loadConfig. Cancellation is handled separately: it is logged, ends the native ad's
        // load and is rethrown.
        try {
            // Use MediationManager for token collection
            val biddingTokens = if (MediationManager.config?.enabled == true) {
                // Tokens are only collected when a mediation config exists and reports enabled. A
                // null config falls through to the empty map, and the auction request then carries
                // no bidding tokens.
                MediationManager.collectTokens(context)
            } else {
                emptyMap()
            }

            // Only the count and the adapter names are logged, never the token values.
            Logger.logDebugNoTag("Collected ${biddingTokens.size} bidding tokens: ${biddingTokens.keys}")

            val sessionId = SessionIdProvider.getSessionId()

            // The device token is sent as its Gson JSON form. When none is available, deviceToken
            // stays null and is passed on as null.
            val deviceToken = DeviceTokenManager.getDeviceToken()?.let { tokenData ->
                GsonProvider.getGson().toJson(tokenData)
            }
            // Every input gathered above is folded into this one request object, which is the only
            // payload sent to the auction.
            val adRequestData = RequestFactory.buildAdRequest(
                context = context,
                velocityNativeAd = nativeAd,
                sdkConfig = sdkConfig,
                userId = InitManager.userId,
                sessionId = sessionId,
                deviceToken = deviceToken,
                adType = adType,
                biddingTokens = biddingTokens
            )
            
            // Now make the single auction request with all bidding tokens
            val requestStartTime = System.currentTimeMillis()
            // requestStartTime is taken just before this event, so auction events measure only
            // requestAuction, while callback events measure from startTime. For example, with
            // startTime 1000, a request sent at 1300 and an empty result at 1450, the no-fill
            // event reports 150 and the callback-failed event reports 450.
            EventReporter.report(
                AdEvent.NativeAdAuctionRequestEvent(
                    loadConfig = loadConfig
                )
            )

            // The three auction outcomes are handled in full, and only AuctionSuccess can go on to
            // the waterfall.
            when (val result = auctionClient.requestAuction(adRequestData)) {
                is ApiResult.Empty -> {
                    // An empty auction gives the caller a 2006 no-fill error, while both events
                    // below carry errorCode 204 rather than 2006.
                    val error = MeltaVanError(
                        2006,
                        "No ads available (no fill)."
                    )
                    // This branch logs at info level, unlike the other failure branches, which log
                    // errors.
                    Logger.logInfoNoTag(error.message)
                    // Report auction no-fill event
                    EventReporter.report(
                        AdEvent.NativeAdAuctionNoFillEvent(
                            loadConfig = loadConfig,
                            duration = System.currentTimeMillis() - requestStartTime,
                            errorCode = 204,
                            errorReason = error.message
                        )
                    )
                    // Report callback failed event
                    EventReporter.report(
                        AdEvent.NativeAdLoadCallbackFailedEvent(
                            loadConfig = loadConfig,
                            duration = System.currentTimeMillis() - startTime,
                            errorCode = 204,
                            errorReason = error.message
                        )
                    )
                    onError(error)
                    return
                }
                is ApiResult.Failure -> {
                    // The auction's own error object is passed through unchanged, so its code and
                    // message reach both events and onError.
                    val error = result.error
                    Logger.logError(
                        errorCode = 11,
                        message = "Failed to load ad from auctioneer: $error"
                    )
                    // Report auction failed event
                    EventReporter.report(
                        AdEvent.NativeAdAuctionFailedEvent(
                            loadConfig = loadConfig,
                            duration = System.currentTimeMillis() - requestStartTime,
                            errorCode = error.code,
                            errorReason = error.message
                        )
                    )
                    // Report callback failed event
                    EventReporter.report(
                        AdEvent.NativeAdLoadCallbackFailedEvent(
                            loadConfig = loadConfig,
                            duration = System.currentTimeMillis() - startTime,
                            errorCode = error.code,
                            errorReason = error.message
                        )
                    )
                    onError(error)
                    return
                }
                is ApiResult.Success -> {
                    val adLoadResponse = result.value
                    // The response's request id and generic params are merged into loadConfig,
                    // and a missing params map becomes empty. From here on, the merged result
                    // rather than loadConfig is the config for every failure event.
                    val adLoadResponseData = loadConfig.mergeLoadResult(
                        LoadConfig.LoadResult(
                        requestId = adLoadResponse.requestId,
                        genericParams = adLoadResponse.genericParams ?: emptyMap()
                    ))
                    // Report auction success event
                    EventReporter.report(
                        AdEvent.NativeAdAuctionSuccessEvent(
                            loadConfig = adLoadResponseData,
                            duration = System.currentTimeMillis() - requestStartTime
                        )
                    )
                    
                    // Process the ad response
                    if (!adLoadResponse.hasAds()) {
                        // A response flagged as having no ads fails with 2005, and its event
                        // carries no errorCode. This happens even though the auction was already
                        // reported as a success above.
                        val error = MeltaVanError(
                            2005,
                            "Waterfall missing from ad response."
                        )
                        Logger.logError(
                            errorCode = 8,
                            message = error.message
                        )
                        EventReporter.report(
                            AdEvent.NativeAdLoadCallbackFailedEvent(
                                loadConfig = adLoadResponseData,
                                duration = System.currentTimeMillis() - startTime,
                                errorReason = error.message
                            )
                        )
                        onError(error)
                        return
                    }
                    
                    // Passing hasAds does not stop ads from being null, so a null list is
                    // still treated as no fill with 2006.
                    val waterfallItems = adLoadResponse.ads ?: run {
                        val error = MeltaVanError(
                            2006,
                            "No ads available (no fill)."
                        )
                        Logger.logError(
                            errorCode = 9,
                            message = error.message
                        )
                        EventReporter.report(
                            AdEvent.NativeAdLoadCallbackFailedEvent(
                                loadConfig = adLoadResponseData,
                                duration = System.currentTimeMillis() - startTime,
                                errorReason = error.message
                            )
                        )
                        onError(error)
                        return
                    }

                    // An empty list is the third no-fill case and is reported the same way as a
                    // null list.
                    if (waterfallItems.isEmpty()) {
                        val error = MeltaVanError(
                            2006,
                            "No ads available (no fill)."
                        )
                        Logger.logError(
                            errorCode = 9,
                            message = error.message
                        )
                        EventReporter.report(
                            AdEvent.NativeAdLoadCallbackFailedEvent(
                                loadConfig = adLoadResponseData,
                                duration = System.currentTimeMillis() - startTime,
                                errorReason = error.message
                            )
                        )
                        onError(error)
                        return
                    }
                    
                    // Process the waterfall
                    val networkOrder = waterfallItems.map { it.network }
                    // networkOrder keeps every entry, but associate keeps only the last payload
                    // per network name. With networks [A, B, A], networkOrder is [A, B, A] and A
                    // maps to the third item's payload JSON.
                    val waterfallMap: Map<String, String> = waterfallItems.associate {
                        it.network to GsonProvider.getGson().toJson(it.adPayload)
                    }
                    Logger.logDebugNoTag("Received waterfall: ${networkOrder.joinToString(", ")}")
                    Logger.logDebugNoTag("Auction metadata: ${adLoadResponse.auctionMetadata}")
                    
                    // The waterfall receives the network order and the network-to-payload JSON
                    // map, and WaterfallAdRequest decides how to walk them.
                    val waterfallRequest = WaterfallAdRequest(networkOrder, waterfallMap)
                    
                    // Load the ad through the waterfall
                    try {
                        // The inner try keeps waterfall failures away from the outer handler. They
                        // are reported with code 2009 and the merged config instead of 2007 and
                        // loadConfig.
                        when (val adResult = waterfallRequest.loadAd(context, adLoadResponseData)) {
                            is AdResult.AdLoaded -> {
                                // Ad loaded successfully
                                nativeAd.adapterLoadInfo = AdapterLoadInfo(adResult.loadConfig, adResult.adapterName)
                                // The native ad gets its adapter info before this event and before
                                // onSuccess, so it is already set when the caller is notified.
                                // This event uses the config returned with the loaded result, not
                                // the merged one.
                                EventReporter.report(
                                    AdEvent.NativeAdLoadCallbackSuccessEvent(
                                        loadConfig = adResult.loadConfig,
                                        duration = System.currentTimeMillis() - startTime
                                    )
                                )
                                
                                // The ad is handed over with the response's ads config, or with an
                                // empty map when the response has none.
                                onSuccess(
                                    adResult.ad as NativeAdExtended,
                                    AdExtras(adLoadResponse.adsConfig ?: emptyMap())
                                )
                            }
                            is AdResult.AdFailed -> {
                                // The waterfall's failure text becomes the message of a 2007 error
                                // and of the event.
                                val error = MeltaVanError(
                                    2007,
                                    adResult.error
                                )
                                EventReporter.report(
                                    AdEvent.NativeAdLoadCallbackFailedEvent(
                                        loadConfig = adLoadResponseData,
                                        duration = System.currentTimeMillis() - startTime,
                                        errorReason = adResult.error
                                    )
                                )
                                
                                onError(error)
                                return
                            }
                        }
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so the generic catch below does not report it
                        // as a waterfall failure. The outer handler then logs it and ends the
                        // native ad's load.
                        throw e
                    } catch (e: Exception) {
                        Logger.logError(
                            errorCode = 10,
                            message = "Waterfall loading threw an exception: ${e.message}",
                            throwable = e
                        )
                        // This error's message, like the event's, includes the exception message,
                        // which may be null.
                        val error = MeltaVanError(
                            2009,
                            "Waterfall loading failed: ${e.message}"
                        )
                        EventReporter.report(
                            AdEvent.NativeAdLoadCallbackFailedEvent(
                                loadConfig = adLoadResponseData,
                                duration = System.currentTimeMillis() - startTime,
                                errorReason = e.message
                            )
                        )
                        onError(error)
                        return
                    }
                }
            }
        } catch (e: CancellationException) {
            // Only cancellation calls nativeAd.endLoad(). No error event or onError call is made,
            // and rethrowing lets the caller's coroutine see the cancellation.
            Logger.logInfo(message = "Ad loading cancelled", errorCode = 7, throwable = e)
            nativeAd.endLoad()
            throw e
        } catch (e: Exception) {
            // This handler catches exceptions that escape the steps above. An exception thrown
            // before the auction returns has no merged config yet, so the event below uses
            // loadConfig.
            Logger.logError(
                errorCode = 6,
                message = "Error in ad loading flow: ${e.message}",
                throwable = e
            )
            val error = MeltaVanError(
                2007,
                "Ad loading failed: ${e.message}"
            )
            EventReporter.report(
                AdEvent.NativeAdLoadCallbackFailedEvent(
                    loadConfig = loadConfig,
                    duration = System.currentTimeMillis() - startTime,
                    errorReason = e.message
                )
            )
            onError(error)
        }
    }
}
