/*
 * Gives label names to existing styles from AdFonts.defaultTypography, each captured once when
 * this class initializes.
 */
package unnamed;

import androidx.compose.ui.text.TextStyle;

import org.jetbrains.annotations.NotNull;

public final class LabelStyles {
    
    public static final LabelStyles INSTANCE;
    @NotNull
    public static final TextStyle labelSmall;
    @NotNull
    public static final TextStyle labelRegular;
    @NotNull
    public static final TextStyle labelBold;
    @NotNull
    public static final TextStyle labelItalic;
    @NotNull
    public static final TextStyle labelAccent;
    @NotNull
    public static final TextStyle labelMuted;
    
    private LabelStyles() {
        super();
    }
    
    static {
        INSTANCE = new LabelStyles();
        SdkTypography activeTypography = AdFonts.defaultTypography;
        // labelSmall takes title1; labelRegular, labelAccent and labelMuted share caption1, and
        // labelBold and labelItalic share caption2, so each group renders identically.
        labelSmall = activeTypography.title1;
        labelRegular = activeTypography.caption1;
        labelBold = activeTypography.caption2;
        labelItalic = activeTypography.caption2;
        labelAccent = activeTypography.caption1;
        labelMuted = activeTypography.caption1;
    }
}
