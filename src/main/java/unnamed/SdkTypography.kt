/*
 * Groups eight Compose text styles under the SDK's own role names, each defaulting to a
 * TypographyStyles entry; copy() can override single roles.
 */
package unnamed

import androidx.compose.ui.text.TextStyle

data class SdkTypography(
    val title1  : TextStyle = TypographyStyles.headlineLarge,
    val title2  : TextStyle = TypographyStyles.titleMedium,
    val caption1: TextStyle = TypographyStyles.bodyLarge,
    val caption2: TextStyle = TypographyStyles.bodyMedium,
    val body1   : TextStyle = TypographyStyles.labelLarge,
    val body2   : TextStyle = TypographyStyles.labelMedium,
    val body3   : TextStyle = TypographyStyles.captionStyle,
    val label   : TextStyle = TypographyStyles.overlineStyle
)
