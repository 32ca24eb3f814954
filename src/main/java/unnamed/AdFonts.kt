/*
 * Shared typography resources: one font family built from three bundled weights, and a single
 * default SdkTypography instance reused wherever no custom typography is supplied.
 */
package unnamed

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import io.meltavan.sdk.R

internal object AdFonts {
    val fontFamily: FontFamily = FontFamily(
        Font(R.font.inter_regular, FontWeight.Normal),
        Font(R.font.inter_medium, FontWeight.Medium),
        Font(R.font.inter_semibold, FontWeight.SemiBold),
    )

    @JvmField val defaultTypography: SdkTypography = SdkTypography()
}
