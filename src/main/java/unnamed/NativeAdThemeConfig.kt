/*
 * Theme options for a native ad view. The size argument is used only to build the default
 * typography, and a null darkThemeOverride applies no override.
 */
package unnamed

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.ads.theme.ad.AdTypography

class NativeAdThemeConfig(
    velocityNativeAdViewSize: VelocityNativeAdViewSize,
    val colorScheme: AdColorScheme = AdColorScheme(),
    val adTypography: AdTypography = AdTypographyFactory.createAdTypography(velocityNativeAdViewSize),
    val darkThemeOverride: Boolean? = null,
)
