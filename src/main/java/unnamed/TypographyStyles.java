/*
 * Builds the SDK's eight base text styles once at class load. All of them share
 * AdFonts.fontFamily, and each sets only font size, weight and line height, with every other
 * constructor argument repeated unchanged. The weights later feed FontResolver.resolveFont, where
 * SemiBold maps to the semibold Inter resource, Medium to medium and Normal to regular.
 */
package unnamed;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import org.jetbrains.annotations.NotNull;

public final class TypographyStyles {
    
    public static final TypographyStyles INSTANCE;
    @NotNull
    public static final TextStyle headlineLarge;
    @NotNull
    public static final TextStyle titleMedium;
    @NotNull
    public static final TextStyle bodyLarge;
    @NotNull
    public static final TextStyle bodyMedium;
    @NotNull
    public static final TextStyle labelLarge;
    @NotNull
    public static final TextStyle labelMedium;
    @NotNull
    public static final TextStyle captionStyle;
    @NotNull
    public static final TextStyle overlineStyle;
    
    private TypographyStyles() {
        super();
    }
    
    static {
        INSTANCE = new TypographyStyles();
        
        // Arguments are positional: size is second, weight third, family sixth and line height
        // eighteenth, so changing a style means keeping every other slot exactly as it is.
        long headlineSize = TextUnitKt.getSp(16);
        FontWeight headlineWeight = FontWeight.Companion.getSemiBold();
        // Reading this field initializes AdFonts first, and all eight styles share this one family
        // instance.
        FontFamily fontFamily = AdFonts.fontFamily;
        // 16 sp with a 22.4 sp line height, a ratio of 1.4; labelLarge uses the same metrics and
        // differs only in its normal weight.
        headlineLarge = new androidx.compose.ui.text.TextStyle(0L, headlineSize,
                headlineWeight, null, null, fontFamily, null, 0L, null,
                null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(22.4), null,
                null, null, 0, 0, null, 16646105, null);

        long titleSize = TextUnitKt.getSp(14);
        FontWeight titleWeight = FontWeight.Companion.getMedium();
        // Same 14 sp size and 19.6 sp line height as bodyLarge and labelMedium; only the medium
        // weight sets it apart.
        titleMedium = new androidx.compose.ui.text.TextStyle(0L, titleSize,
                titleWeight, null, null, fontFamily, null, 0L, null,
                null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(19.6), null,
                null, null, 0, 0, null, 16646105, null);

        long bodyLargeSize = TextUnitKt.getSp(14);
        FontWeight bodyLargeWeight = FontWeight.Companion.getNormal();
        bodyLarge = new androidx.compose.ui.text.TextStyle(0L, bodyLargeSize,
                bodyLargeWeight, null, null, fontFamily, null, 0L, null,
                null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(19.6), null,
                null, null, 0, 0, null, 16646105, null);

        long bodyMediumSize = TextUnitKt.getSp(13);
        FontWeight bodyMediumWeight = FontWeight.Companion.getNormal();
        // 13 sp with an 18.2 sp line height, again 1.4 times the size; captionStyle has exactly
        // the same size, weight and line height.
        bodyMedium = new androidx.compose.ui.text.TextStyle(0L, bodyMediumSize,
                bodyMediumWeight, null, null, fontFamily, null, 0L, null,
                null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(18.2), null,
                null, null, 0, 0, null, 16646105, null);

        long labelLargeSize = TextUnitKt.getSp(16);
        FontWeight labelLargeWeight = FontWeight.Companion.getNormal();
        labelLarge = new androidx.compose.ui.text.TextStyle(0L, labelLargeSize,
                labelLargeWeight, null, null, fontFamily, null, 0L, null,
                null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(22.4), null,
                null, null, 0, 0, null, 16646105, null);

        long labelMediumSize = TextUnitKt.getSp(14);
        FontWeight labelMediumWeight = FontWeight.Companion.getNormal();
        labelMedium = new androidx.compose.ui.text.TextStyle(0L, labelMediumSize,
                labelMediumWeight, null, null, fontFamily, null, 0L, null,
                null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(19.6), null,
                null, null, 0, 0, null, 16646105, null);

        long captionSize = TextUnitKt.getSp(13);
        FontWeight captionWeight = FontWeight.Companion.getNormal();
        captionStyle = new androidx.compose.ui.text.TextStyle(0L, captionSize,
                captionWeight, null, null, fontFamily, null, 0L, null,
                null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(18.2), null,
                null, null, 0, 0, null, 16646105, null);

        long overlineSize = TextUnitKt.getSp(16);
        FontWeight overlineWeight = FontWeight.Companion.getNormal();
        // The only style without the 1.4 ratio: its line height equals its 16 sp size.
        overlineStyle = new androidx.compose.ui.text.TextStyle(0L, overlineSize,
                overlineWeight, null, null, fontFamily, null, 0L, null,
                null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(16), null,
                null, null, 0, 0, null, 16646105, null);
    }
}
