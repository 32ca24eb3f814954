/*
 * Models each step of the ad lifecycle (SDK init, native ad unit load, per-network load, auction,
 * view and click tracking, SDK log messages) as one subclass of a sealed base. The base holds a
 * fixed type tag plus optional load config, network name, duration, error code, error reason and
 * extras. Each subclass narrows the fields it needs to non-null overrides and passes the same
 * values to the base constructor, so the base properties and the base toString see them. Data
 * class equality covers only each subclass's constructor parameters, never type or extras.
 */
package unnamed

/**
 * Ad events.
 * - Can contain up to 3 type of params: common[required], generic and custom-made[optional].
 */
sealed class AdEvent(
    val type: AdEventType,
    open val loadConfig: LoadConfig? = null,
    open val networkName: String? = null,
    open val duration: Long? = null,
    open val errorCode: Int? = null,
    open val errorReason: String? = null,
    val extras: Map<String, String> = EventDefaults.genericParams
) {
    // region Event any

    object InitApiEvent : AdEvent(AdEventType.INIT_API)

    // endregion

    // region Init

    data class InitCallbackSuccessEvent(
        override val duration: Long
    ) : AdEvent(
        AdEventType.INIT_CALLBACK_SUCCESS,
        duration = duration
    )

    /**
     * Duration is required even on failure, while errorCode and errorReason may both be absent.
     */
    data class InitCallbackFailedEvent(
        override val duration: Long,
        override val errorCode: Int? = null,
        override val errorReason: String? = null
    ) : AdEvent(
        AdEventType.INIT_CALLBACK_FAILED,
        duration = duration,
        errorCode = errorCode,
        errorReason = errorReason
    )

    // endregion

    // region Ad Unit Load

    data class NativeAdLoadApiEvent(
        override val loadConfig: LoadConfig,
    ) : AdEvent(
        AdEventType.NATIVE_AD_LOAD_API,
        loadConfig = loadConfig
    )

    /**
     * The success and failure pair for an ad unit load carries the same loadConfig as the matching
     * load API event, so the two can be paired by config.
     */
    data class NativeAdLoadCallbackSuccessEvent(
        override val loadConfig: LoadConfig,
        override val duration: Long,
    ) : AdEvent(
        AdEventType.NATIVE_AD_LOAD_CALLBACK_SUCCESS,
        loadConfig = loadConfig,
        duration = duration
    )

    /**
     * The config-level load failure always requires a duration, unlike the per-network failure
     * below.
     */
    data class NativeAdLoadCallbackFailedEvent(
        override val loadConfig: LoadConfig,
        override val duration: Long,
        override val errorCode: Int? = null,
        override val errorReason: String? = null
    ) : AdEvent(
        AdEventType.NATIVE_AD_LOAD_CALLBACK_FAILED,
        loadConfig = loadConfig,
        duration = duration,
        errorCode = errorCode,
        errorReason = errorReason
    )

    /**
     * Only loadConfig and networkName are set, so toString prints adType, the optional config
     * fields and name, with no duration or error fields.
     */
    data class NativeAdLoadSizeTemplateMismatchEvent(
        override val loadConfig: LoadConfig,
        override val networkName: String,
    ) : AdEvent(
        AdEventType.NATIVE_AD_LOAD_SIZE_TEMPLATE_MISMATCH,
        loadConfig = loadConfig,
        networkName = networkName
    )

    // endregion

    // region Ad Unit Configure

    data class NativeAdConfigureAdViewTemplateMismatchEvent(
        override val loadConfig: LoadConfig,
        override val networkName: String,
    ) : AdEvent(
        AdEventType.NATIVE_AD_CONFIGURE_AD_VIEW_TEMPLATE_MISMATCH,
        loadConfig = loadConfig,
        networkName = networkName
    )

    // endregion

    // region Ad Unit Network Load

    data class NativeAdNetworkLoadRequestEvent(
        override val loadConfig: LoadConfig,
        override val networkName: String,
    ) : AdEvent(
        AdEventType.NATIVE_AD_NETWORK_LOAD_REQUEST,
        loadConfig = loadConfig,
        networkName = networkName
    )

    /**
     * Marks the end of one network's load attempt inside an ad unit load, and duration is that
     * attempt's time in milliseconds.
     */
    data class NativeAdNetworkLoadSuccessEvent(
        override val loadConfig: LoadConfig,
        override val networkName: String,
        override val duration: Long,
    ) : AdEvent(
        AdEventType.NATIVE_AD_NETWORK_LOAD_SUCCESS,
        loadConfig = loadConfig,
        networkName = networkName,
        duration = duration
    )

    /**
     * Duration is nullable here, so a network failure may be reported without a measured time, and
     * toString then omits duration.
     */
    data class NativeAdNetworkLoadFailedEvent(
        override val loadConfig: LoadConfig,
        override val networkName: String,
        override val duration: Long? = null,
        override val errorCode: Int? = null,
        override val errorReason: String? = null
    ) : AdEvent(
        AdEventType.NATIVE_AD_NETWORK_LOAD_FAILED,
        loadConfig = loadConfig,
        networkName = networkName,
        duration = duration,
        errorCode = errorCode,
        errorReason = errorReason
    )

    // endregion

    // region Native Ad Auction

    data class NativeAdAuctionRequestEvent(
        override val loadConfig: LoadConfig
    ) : AdEvent(
        AdEventType.NATIVE_AD_AUCTION_REQUEST,
        loadConfig = loadConfig
    )

    /**
     * No-fill is a separate event from auction failure, although both carry the same fields.
     */
    data class NativeAdAuctionNoFillEvent(
        override val loadConfig: LoadConfig,
        override val duration: Long,
        override val errorCode: Int? = null,
        override val errorReason: String? = null,
    ) : AdEvent(
        AdEventType.NATIVE_AD_AUCTION_NO_FILL,
        loadConfig = loadConfig,
        duration = duration,
        errorCode = errorCode,
        errorReason = errorReason
    )

    /**
     * Shares NativeAdAuctionNoFillEvent's field set, and only the type tag and class name tell the
     * two apart in output.
     */
    data class NativeAdAuctionFailedEvent(
        override val loadConfig: LoadConfig,
        override val duration: Long,
        override val errorCode: Int? = null,
        override val errorReason: String? = null,
    ) : AdEvent(
        AdEventType.NATIVE_AD_AUCTION_FAILED,
        loadConfig = loadConfig,
        duration = duration,
        errorCode = errorCode,
        errorReason = errorReason
    )

    /**
     * Success carries no network name, so toString prints only config-derived fields and duration.
     */
    data class NativeAdAuctionSuccessEvent(
        override val loadConfig: LoadConfig,
        override val duration: Long
    ) : AdEvent(
        AdEventType.NATIVE_AD_AUCTION_SUCCESS,
        loadConfig = loadConfig,
        duration = duration
    )

    // endregion

    // region Native Ad View Factory Events

    data class NativeAdViewCreatedEvent(
        override val loadConfig: LoadConfig,
        override val networkName: String
    ) : AdEvent(
        AdEventType.NATIVE_AD_VIEW_CREATED,
        loadConfig = loadConfig,
        networkName = networkName
    )

    /**
     * Records that a specific network's ad was displayed for the given config.
     */
    data class NativeAdNetworkAdShownEvent(
        override val loadConfig: LoadConfig,
        override val networkName: String
    ) : AdEvent(
        AdEventType.NATIVE_AD_NETWORK_AD_SHOWN,
        loadConfig = loadConfig,
        networkName = networkName
    )

    /**
     * Records a click on a specific network's ad, paired by loadConfig and networkName with the
     * shown event.
     */
    data class NativeAdNetworkAdClickedEvent(
        override val loadConfig: LoadConfig,
        override val networkName: String
    ) : AdEvent(
        AdEventType.NATIVE_AD_NETWORK_AD_CLICKED,
        loadConfig = loadConfig,
        networkName = networkName
    )

    /**
     * Carries no duration, so only config, name and optional error fields appear in output.
     */
    data class NativeAdNetworkClickTrackingFailedEvent(
        override val loadConfig: LoadConfig,
        override val networkName: String,
        override val errorCode: Int? = null,
        override val errorReason: String? = null,
    ) : AdEvent(
        AdEventType.NATIVE_AD_NETWORK_CLICK_TRACKING_FAILED,
        loadConfig = loadConfig,
        networkName = networkName,
        errorCode = errorCode,
        errorReason = errorReason
    )

    // endregion

    // region SDK errors

    data class SdkLogErrorEvent(
        override val errorCode: Int? = null,
        override val errorReason: String? = null
    ) : AdEvent(
        AdEventType.SDK_LOG_ERROR,
        errorCode = errorCode,
        errorReason = errorReason
    )

    /**
     * Shares SdkLogErrorEvent's shape, and an instance with both fields null prints only its event
     * label.
     */
    data class SdkLogWarningEvent(
        override val errorCode: Int? = null,
        override val errorReason: String? = null
    ) : AdEvent(
        AdEventType.SDK_LOG_WARNING,
        errorCode = errorCode,
        errorReason = errorReason
    )

    // endregion

    final override fun toString(): String { // final string representation to avoid need to override for subclasses
        // Builds an ordered list of label and value pairs, adding each one only when its value is
        // non-null, so absent fields never print as null.
        val fields = buildList<Pair<String, Any>> {
            // The qualified this is needed because the plain receiver inside buildList is the list
            // being built; the label pairs the runtime subclass name with the type value.
            add("event" to "${this@AdEvent::class.simpleName} [${type.label}]")
            // Every config-derived field is skipped when the event has no loadConfig, as with init
            // and SDK log events.
            loadConfig?.let { config ->
                add("adType" to config.adType)
                // Nested so that adUnitDepth prints only when adUnitId is present.
                config.adUnitId?.let { adUnitId ->
                    add("adUnitId" to adUnitId)
                    config.adUnitDepth?.let { depth ->
                        add("adUnitDepth" to depth)
                    }
                }
                // requestId comes from the config's load result, so it appears only once a load
                // result is attached.
                config.loadResult?.requestId?.let { requestId ->
                    add("requestId" to requestId)
                }
                config.velocityNativeAdViewSize?.let { adViewSize ->
                    add("adViewSize" to adViewSize)
                }
            }
            networkName?.let { add("name" to it) }
            // Duration is printed with an ms suffix, for example 120 becomes duration=120ms.
            duration?.let { add("duration" to "${it}ms") }
            // This is read outside the loadConfig block, so adTemplateId follows name and duration
            // in the output order.
            loadConfig?.loadResult?.adTemplateId?.let { add("adTemplateId" to it) }
            errorCode?.let { add("errorCode" to it) }
            errorReason?.let { add("errorReason" to it) }
        }

        // Joins the pairs with commas, for example Event(event=NativeAdNetworkLoadSuccessEvent
        // [v], adType=a, name=n, duration=120ms); extras are never included.
        return "Event(${fields.joinToString(", ") { "${it.first}=${it.second}" }})"
    }
}
