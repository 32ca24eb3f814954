package io.meltavan.sdk.ads.theme.ad

import androidx.compose.ui.graphics.Color
import unnamed.LayoutDimensA
import unnamed.LayoutDimensB

private fun c(packed: Long) = Color(packed.toULong())

/** Light and dark colours of native ad views; defaults are the SDK palette. */
data class AdColorScheme(
    val light: AdColors = AdColors(
        c(LayoutDimensB.lightBackgroundSecondary), c(LayoutDimensB.lightTextSecondary),
        c(LayoutDimensB.lightTextSecondary2), c(LayoutDimensB.lightTextDefault),
        c(LayoutDimensB.lightTextDefault2), c(LayoutDimensB.lightBackgroundTertiary),
        c(LayoutDimensB.lightTextDefault3), c(LayoutDimensB.lightBackgroundButton),
        c(LayoutDimensB.lightTextOnDefault), c(LayoutDimensB.lightBorderButton),
        c(LayoutDimensB.lightIconTertiary), c(LayoutDimensB.lightBorderDefault),
        c(LayoutDimensB.lightBorderDefault2),
    ),
    val dark: AdColors = AdColors(
        c(LayoutDimensA.darkBackgroundSecondary), c(LayoutDimensA.darkTextSecondary),
        c(LayoutDimensA.darkTextSecondary2), c(LayoutDimensA.darkTextDefault),
        c(LayoutDimensA.darkTextDefault2), c(LayoutDimensA.darkBackgroundTertiary),
        c(LayoutDimensA.darkTextDefault3), c(LayoutDimensA.darkBackgroundButton),
        c(LayoutDimensA.darkTextOnDefault), c(LayoutDimensA.darkBorderButton),
        c(LayoutDimensA.darkIconTertiary), c(LayoutDimensA.darkBorderDefault),
        c(LayoutDimensA.darkBorderDefault2),
    ),
)
