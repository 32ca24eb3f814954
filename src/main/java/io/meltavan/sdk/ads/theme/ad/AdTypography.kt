package io.meltavan.sdk.ads.theme.ad

import androidx.compose.ui.text.TextStyle

/** The text styles of a native ad view's elements. */
data class AdTypography(
    val brandName: TextStyle,
    val sponsoredLabel: TextStyle,
    val sponsoredBadgeText: TextStyle,
    val title: TextStyle,
    val description: TextStyle,
    val ctaButton: TextStyle,
)
