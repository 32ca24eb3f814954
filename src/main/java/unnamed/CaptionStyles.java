/*
 * Gives caption names to existing styles from AdFonts.defaultTypography, each captured once when
 * this class initializes.
 */
package unnamed;

import androidx.compose.ui.text.TextStyle;

import org.jetbrains.annotations.NotNull;

public final class CaptionStyles {
    
    public static final CaptionStyles INSTANCE;
    @NotNull
    public static final TextStyle captionLarge;
    @NotNull
    public static final TextStyle captionRegular;
    @NotNull
    public static final TextStyle captionSmallStyle;
    @NotNull
    public static final TextStyle captionBold;
    @NotNull
    public static final TextStyle captionAccent;
    @NotNull
    public static final TextStyle captionMuted;
    
    private CaptionStyles() {
        super();
    }
    
    static {
        INSTANCE = new CaptionStyles();
        SdkTypography activeTypography = AdFonts.defaultTypography;
        // captionLarge and captionSmallStyle both take title1, captionBold and captionMuted share
        // caption1, and captionAccent is the only alias here that uses body2.
        captionLarge = activeTypography.title1;
        captionRegular = activeTypography.caption2;
        captionSmallStyle = activeTypography.title1;
        captionBold = activeTypography.caption1;
        captionAccent = activeTypography.body2;
        captionMuted = activeTypography.caption1;
    }
}
