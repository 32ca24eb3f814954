/*
 * Builds the default light and dark AdColors from packed palette longs. The thirteen arguments
 * fill AdColors by position, so their order must follow its fields: for example, the third light
 * argument, lightTextSecondary2, becomes titleText, and the fourth, lightTextDefault, becomes
 * descriptionText.
 */
package io.meltavan.sdk.ads.theme.ad

import androidx.compose.ui.graphics.Color
import unnamed.DarkAdPalette
import unnamed.LightAdPalette

/**
 * Reinterprets the Long bit for bit as the ULong that a Compose Color wraps, so negative Longs
 * keep their bits.
 */
private fun c(packed: Long) = Color(packed.toULong())

/** Light and dark colours of native ad views; defaults are the SDK palette. */
data class AdColorScheme(
    val light: AdColors = AdColors(
        c(LightAdPalette.lightBackgroundSecondary), c(LightAdPalette.lightTextSecondary),
        c(LightAdPalette.lightTextSecondary2), c(LightAdPalette.lightTextDefault),
        c(LightAdPalette.lightTextDefault2), c(LightAdPalette.lightBackgroundTertiary),
        c(LightAdPalette.lightTextDefault3), c(LightAdPalette.lightBackgroundButton),
        c(LightAdPalette.lightTextOnDefault), c(LightAdPalette.lightBorderButton),
        c(LightAdPalette.lightIconTertiary), c(LightAdPalette.lightBorderDefault),
        c(LightAdPalette.lightBorderDefault2),
    ),
    val dark: AdColors = AdColors(
        c(DarkAdPalette.darkBackgroundSecondary), c(DarkAdPalette.darkTextSecondary),
        c(DarkAdPalette.darkTextSecondary2), c(DarkAdPalette.darkTextDefault),
        c(DarkAdPalette.darkTextDefault2), c(DarkAdPalette.darkBackgroundTertiary),
        c(DarkAdPalette.darkTextDefault3), c(DarkAdPalette.darkBackgroundButton),
        c(DarkAdPalette.darkTextOnDefault), c(DarkAdPalette.darkBorderButton),
        c(DarkAdPalette.darkIconTertiary), c(DarkAdPalette.darkBorderDefault),
        c(DarkAdPalette.darkBorderDefault2),
    ),
)
