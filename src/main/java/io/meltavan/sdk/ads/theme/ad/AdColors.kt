package io.meltavan.sdk.ads.theme.ad

import androidx.compose.ui.graphics.Color

/** The colours of one native ad view theme (light or dark). */
data class AdColors(
    val cardBackground: Color,
    val sponsoredLabelText: Color,
    val titleText: Color,
    val descriptionText: Color,
    val brandText: Color,
    val sponsoredBadgeBackground: Color,
    val sponsoredBadgeText: Color,
    val ctaBackground: Color,
    val ctaText: Color,
    val ctaBorder: Color,
    val chevronIconTint: Color,
    val brandIconBorder: Color,
    val cardBorder: Color,
)
