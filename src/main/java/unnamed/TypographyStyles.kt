/*
 * Builds the SDK's eight base text styles once at class load. All of them share
 * AdFonts.fontFamily, and each sets only font size, weight and line height. The weights later feed
 * FontResolver.resolveFont, where SemiBold maps to the semibold Inter resource, Medium to medium
 * and Normal to regular.
 */
package unnamed

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

object TypographyStyles {
    private fun style(size: Int, weight: FontWeight, lineHeight: TextUnit) =
        TextStyle(fontSize = size.sp, fontWeight = weight, fontFamily = AdFonts.fontFamily, lineHeight = lineHeight)

    // 16 sp with a 22.4 sp line height, a ratio of 1.4; labelLarge uses the same metrics and
    // differs only in its normal weight.
    val headlineLarge = style(16, FontWeight.SemiBold, 22.4.sp)
    val titleMedium = style(14, FontWeight.Medium, 19.6.sp)
    val bodyLarge = style(14, FontWeight.Normal, 19.6.sp)
    val bodyMedium = style(13, FontWeight.Normal, 18.2.sp)
    val labelLarge = style(16, FontWeight.Normal, 22.4.sp)
    val labelMedium = style(14, FontWeight.Normal, 19.6.sp)
    val captionStyle = style(13, FontWeight.Normal, 18.2.sp)
    // The only style without the 1.4 ratio: its line height equals its 16 sp size.
    val overlineStyle = style(16, FontWeight.Normal, 16.sp)
}
