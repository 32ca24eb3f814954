/*
 * Groups eight Compose text styles under the SDK's own role names, each defaulting to a
 * TypographyStyles entry; copy() can override single roles.
 */
package unnamed

import androidx.compose.ui.text.TextStyle

data class SdkTypography(
    @JvmField val title1  : TextStyle = TypographyStyles.headlineLarge,
    @JvmField val title2  : TextStyle = TypographyStyles.titleMedium,
    @JvmField val caption1: TextStyle = TypographyStyles.bodyLarge,
    @JvmField val caption2: TextStyle = TypographyStyles.bodyMedium,
    @JvmField val body1   : TextStyle = TypographyStyles.labelLarge,
    @JvmField val body2   : TextStyle = TypographyStyles.labelMedium,
    @JvmField val body3   : TextStyle = TypographyStyles.captionStyle,
    @JvmField val label   : TextStyle = TypographyStyles.overlineStyle
)
