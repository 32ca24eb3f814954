/*
 * Bridges Compose text styling to Android views. resolveFont maps a TextStyle's weight to one of
 * three Inter font resources and packs the loaded typeface, size and line height into a
 * FontResult. toArgb turns a packed Compose color into an int.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnit;
import androidx.core.content.res.ResourcesCompat;

import io.meltavan.sdk.R;

public final class FontResolver {
    
	public static final FontResolver INSTANCE;

	private FontResolver() {
		super();
	}

	public static FontResult resolveFont(Context context, TextStyle textStyle) {
		FontWeight fontWeight = textStyle.getFontWeight();
		// A missing weight counts as 400 and gets the regular font; 700 and 600 give semibold, and
		// 500 gives medium.
		int weight = fontWeight != null ? fontWeight.getWeight() : 400;

		int fontResId;
		if (weight >= 600) {
			fontResId = R.font.inter_semibold;
		} else if (weight >= 500) {
			fontResId = R.font.inter_medium;
		} else {
			fontResId = R.font.inter_regular;
		}

		Typeface typeface;
		// If loading throws, the error is logged and typeface stays null, so the caller must
		// handle a null typeface.
		try {
			typeface = ResourcesCompat.getFont(context, fontResId);
		} catch (Exception e) {
			Logger logger = Logger.INSTANCE;
			logger.getClass();
			Logger.logWithException("ThemeResolver", "Failed to load font resource " + fontResId + ", using default typeface", 52, e);
			typeface = null;
		}

		float sizeSp = (float) TextUnit.getValue_impl(textStyle.getFontSize_XSAIIZE());
		float lineHeightSp = (float) TextUnit.getValue_impl(textStyle.getLineHeight_XSAIIZE());

		return new FontResult(typeface, sizeSp, lineHeightSp);
	}

	public static int toArgb(long argb) {
		float alpha = Color.getAlpha_impl(argb) * 255;
		float red = Color.getRed_impl(argb) * 255;
		float green = Color.getGreen_impl(argb) * 255;
		float blue = Color.getBlue_impl(argb) * 255;
		// Each channel is a 0..1 float that is scaled by 255 and truncated, so 0.5 gives 127; the
		// channels are then packed as alpha, red, green and blue from the high byte down.
		return (((int) alpha) << 24) | (((int) red) << 16) | (((int) green) << 8) | ((int) blue);
	}

	static {
		INSTANCE = new FontResolver();
	}
}
