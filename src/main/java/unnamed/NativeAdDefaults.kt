/*
 * Fills in a default native ad template when a native-view load gets an ad without one, choosing
 * the template from the requested view size and returning a new instance through copy.
 */
package unnamed

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize

/**
 * Applies SDK-level defaults to native ad responses.
 */
object NativeAdDefaults {

    /**
     * For native ad responses (adType == NativeAdView) where the server didn't assign
     * a template, automatically assigns one matching the requested nativeAdViewSize.
     * Returns the ad unchanged when it's not a native ad, already has a template,
     * or has no size to map from.
     */
    internal fun applyDefaultTemplate(ad: NativeAdExtended, loadConfig: LoadConfig): NativeAdExtended {
        if (loadConfig.adType != AdType.NativeAdView) return ad
        val viewSize = loadConfig.velocityNativeAdViewSize
        if (ad.adTemplateId != null || viewSize == null) return ad

        // Each size maps to its matching first template, e.g. a requested M yields AdTemplate.M1,
        // and a null result returns the ad unchanged.
        val defaultTemplate = when (viewSize) {
            VelocityNativeAdViewSize.XS -> AdTemplate.XS1
            VelocityNativeAdViewSize.S -> AdTemplate.S1
            VelocityNativeAdViewSize.M -> AdTemplate.M1
            VelocityNativeAdViewSize.L -> AdTemplate.L1
        } ?: return ad

        Logger.logDebug("", "adTemplateId was null, assigned default: $defaultTemplate")
        return ad.copy(adTemplateId = defaultTemplate)
    }
}
