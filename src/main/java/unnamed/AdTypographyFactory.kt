/*
 * Chooses the default AdTypography for a view size, drawing each size's styles from a different
 * style group. The when covers every enum constant, so a new size will not compile until it is
 * mapped here.
 */
package unnamed

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.ads.theme.ad.AdTypography

/** Default text styles per view size. */
internal object AdTypographyFactory {
    /**
     * Arguments fill AdTypography by position: brandName, sponsoredLabel, sponsoredBadgeText,
     * title, description, ctaButton. For size M, for example, title gets BodyStyles.linkStyle and
     * ctaButton gets BodyStyles.errorStyle.
     */
    fun createAdTypography(size: VelocityNativeAdViewSize): AdTypography = when (size) {
        VelocityNativeAdViewSize.XS -> AdTypography(TitleStyles.titleLarge, TitleStyles.bodyStyle, TitleStyles.labelStyle, TitleStyles.captionSmall, TitleStyles.overlineSmall, TitleStyles.subtitleStyle)
        VelocityNativeAdViewSize.S -> AdTypography(CaptionStyles.captionLarge, CaptionStyles.captionRegular, CaptionStyles.captionSmallStyle, CaptionStyles.captionBold, CaptionStyles.captionAccent, CaptionStyles.captionMuted)
        VelocityNativeAdViewSize.M -> AdTypography(BodyStyles.bodyTiny, BodyStyles.bodyRegular, BodyStyles.buttonStyle, BodyStyles.linkStyle, BodyStyles.hintStyle, BodyStyles.errorStyle)
        VelocityNativeAdViewSize.L -> AdTypography(LabelStyles.labelSmall, LabelStyles.labelRegular, LabelStyles.labelBold, LabelStyles.labelItalic, LabelStyles.labelAccent, LabelStyles.labelMuted)
    }
}
