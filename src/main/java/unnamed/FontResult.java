/*
 * Result of FontResolver.resolveFont: a typeface that is null when the font failed to load, plus
 * the raw size and line-height values.
 */
package unnamed;

import android.graphics.Typeface;

import org.jetbrains.annotations.Nullable;

public final class FontResult {

    @Nullable
    public final Typeface typeface;
    public final float fontSize;
    public final float lineHeight;

    public FontResult(@Nullable Typeface typeface, float fontSize, float lineHeight) {
        this.typeface = typeface;
        this.fontSize = fontSize;
        this.lineHeight = lineHeight;
    }
}
