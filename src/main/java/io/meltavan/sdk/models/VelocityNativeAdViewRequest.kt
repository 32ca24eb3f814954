package io.meltavan.sdk.models

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.ads.theme.ad.AdTypography

/** Theme overrides for a native ad view; null values keep the SDK defaults. */
data class VelocityNativeAdViewConfiguration(
    val colorScheme: AdColorScheme? = null,
    val adTypography: AdTypography? = null,
    val darkTheme: Boolean? = null,
)

/**
 * Request for a native ad rendered by the SDK as a view or composable of the given size.
 */
class VelocityNativeAdViewRequest(builder: Builder) : VelocityNativeAdRequest(builder) {

    val velocityNativeAdViewSize: VelocityNativeAdViewSize = builder.velocityNativeAdViewSize

    val adViewConfiguration: VelocityNativeAdViewConfiguration = builder.adViewConfiguration

    /** Builder for [VelocityNativeAdViewRequest]. */
    class Builder(adUnitId: String, internal val velocityNativeAdViewSize: VelocityNativeAdViewSize) :
        VelocityNativeAdRequest.Builder(adUnitId) {
        internal var adViewConfiguration = VelocityNativeAdViewConfiguration()

        fun withAdViewConfiguration(adViewConfiguration: VelocityNativeAdViewConfiguration) =
            apply { this.adViewConfiguration = adViewConfiguration }

        override fun build(): VelocityNativeAdViewRequest = VelocityNativeAdViewRequest(this)
    }
}
