/*
 * Bridges Compose text styling to Android views. resolveFont maps a TextStyle's weight to one of
 * three Inter font resources and packs the loaded typeface, size and line height into a
 * FontResult. toArgb turns a packed Compose color into an int.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.core.content.res.ResourcesCompat
import io.meltavan.sdk.R

object FontResolver {

    @JvmStatic
    fun resolveFont(context: Context, textStyle: TextStyle): FontResult {
        // A missing weight counts as 400 and gets the regular font; 700 and 600 give semibold, and
        // 500 gives medium.
        val weight = textStyle.fontWeight?.weight ?: 400

        val fontResId = if (weight >= 600) {
            R.font.inter_semibold
        } else if (weight >= 500) {
            R.font.inter_medium
        } else {
            R.font.inter_regular
        }

        // If loading throws, the error is logged and typeface stays null, so the caller must
        // handle a null typeface.
        val typeface: Typeface? = try {
            ResourcesCompat.getFont(context, fontResId)
        } catch (e: Exception) {
            Logger.logWithException("ThemeResolver", "Failed to load font resource $fontResId, using default typeface", 52, e)
            null
        }

        return FontResult(typeface, textStyle.fontSize.value, textStyle.lineHeight.value)
    }

    @JvmStatic
    fun toArgb(packedColor: Long): Int {
        val color = Color(packedColor.toULong())
        val alpha = color.alpha * 255
        val red = color.red * 255
        val green = color.green * 255
        val blue = color.blue * 255
        // Each channel is a 0..1 float that is scaled by 255 and truncated, so 0.5 gives 127; the
        // channels are then packed as alpha, red, green and blue from the high byte down.
        return (alpha.toInt() shl 24) or (red.toInt() shl 16) or (green.toInt() shl 8) or blue.toInt()
    }
}
