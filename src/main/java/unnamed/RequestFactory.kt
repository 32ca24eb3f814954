/*
 * Builds the SDK's JSON request bodies as a stateless object with two independent methods. Both
 * assemble the same RequestMetadata: fixed platform and SDK version strings, the default locale,
 * current wall-clock millis, the default timezone id, and MobileMetadata from the context and
 * config. buildAdRequest also copies the caller's request from the native ad. It trims that
 * request's conversation history to a limit read from RemoteConfigStore on every call.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.SdkVersion
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import java.util.TimeZone

/**
 * Factory for creating SDK request objects ([AdRequest]/[InitRequest]).
 *
 * Extracts fields from the [VelocityNativeAd] and session state, builds
 * [RequestMetadata]/[MobileMetadata] from app context, and limits the
 * conversation history to the length configured in [RemoteConfigStore].
 */
internal object RequestFactory {

    /**
     * Constructs an [InitRequest] with app metadata for SDK initialization.
     */
    fun createInitRequest(
        context: Context,
        sdkConfig: SdkConfig,
        userId: String?,
        sessionId: String,
        deviceToken: String?,
    ): InitRequest {
        // Every call stamps a fresh timestamp, so two requests built back to back differ in that
        // field.
        return InitRequest(
            appKey = sdkConfig.appKey,
            userId = userId,
            sessionId = sessionId,
            metadata = RequestMetadata(
                platform = "android",
                sdkVersion = SdkVersion.VERSION,
                userLocale = DeviceInfo.defaultLocale(),
                timestamp = System.currentTimeMillis(),
                timezone = try {
                    // Any exception, including a null id tripping !!, falls back to "UTC", so the
                    // timezone lookup never aborts request building.
                    TimeZone.getDefault().id!!
                } catch (e: Exception) {
                    "UTC"
                },
                mobileMetadata = MobileMetadata(
                    bundleId = context.packageName,
                    deviceToken = deviceToken,
                    pluginType = sdkConfig.pluginType,
                    pluginVersion = sdkConfig.pluginVersion,
                )
            )
        )
    }

    /**
     * Constructs an [AdRequest] by extracting fields from the pending [velocityNativeAd],
     * session identifiers, and device metadata.
     *
     * @param context Context used for the package name
     * @param velocityNativeAd The pending ad instance
     * @param sdkConfig SDK configuration containing appKey and plugin info
     * @param userId User ID, may be null
     * @param sessionId Current session identifier
     * @param deviceToken Device token JSON for metadata, may be null
     * @param adType Type of the ad
     * @param biddingTokens Ad network bidding tokens
     * @return Configured AdRequest
     */
    fun buildAdRequest(
        context: Context,
        velocityNativeAd: VelocityNativeAd,
        sdkConfig: SdkConfig,
        userId: String?,
        sessionId: String,
        deviceToken: String?,
        adType: AdType,
        biddingTokens: Map<String, String>,
    ): AdRequest {
        // Prompt, responses and unit id come from this nested request, while adUnitDepth is read
        // from the ad itself.
        val adRequest = velocityNativeAd.adRequest
        var conversationHistory = adRequest.conversationHistory
        // A negative limit keeps the whole history
        val historyMaxLength = RemoteConfigStore.INSTANCE.getLong("historyMaxLength", 10L)
        // With the default 10 and a 15-entry history, the last 10 entries remain. A limit of 0
        // sends an empty list, and a null history stays null through the safe call.
        if (historyMaxLength >= 0L) {
            // Clamping before toInt keeps huge limits from wrapping, so 5000000000 becomes
            // 2147483647. takeLast returns the whole list when the limit exceeds its size.
            conversationHistory = conversationHistory?.takeLast(
                historyMaxLength.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            )
        }
        return AdRequest(
            appKey = sdkConfig.appKey,
            userId = userId,
            sessionId = sessionId,
            prompt = adRequest.prompt,
            aiResponse = adRequest.aiResponse,
            conversationHistory = conversationHistory,
            additionalContext = adRequest.additionalContext,
            adUnitId = adRequest.adUnitId,
            adUnitDepth = velocityNativeAd.adUnitDepth,
            adSize = (adRequest as? VelocityNativeAdViewRequest)?.velocityNativeAdViewSize?.let {
                // The when is exhaustive over the four sizes, so a new size fails compilation
                // until it is mapped. Requests that are not view requests, or that lack a size,
                // send a null adSize.
                when (it) {
                    VelocityNativeAdViewSize.XS -> AdSize.XS
                    VelocityNativeAdViewSize.S -> AdSize.S
                    VelocityNativeAdViewSize.M -> AdSize.M
                    VelocityNativeAdViewSize.L -> AdSize.L
                }
            },
            adType = adType,
            biddingTokens = biddingTokens,
            metadata = RequestMetadata(
                platform = "android",
                sdkVersion = SdkVersion.VERSION,
                userLocale = DeviceInfo.defaultLocale(),
                timestamp = System.currentTimeMillis(),
                timezone = try {
                    // Same metadata as createInitRequest. includePreliminaryText below is sent as
                    // true or null, never false, because takeIf drops false.
                    TimeZone.getDefault().id!!
                } catch (e: Exception) {
                    "UTC"
                },
                mobileMetadata = MobileMetadata(
                    bundleId = context.packageName,
                    deviceToken = deviceToken,
                    pluginType = sdkConfig.pluginType,
                    pluginVersion = sdkConfig.pluginVersion,
                )
            ),
            includePreliminaryText = adRequest.includePreliminaryText.takeIf { it }
        )
    }
}
