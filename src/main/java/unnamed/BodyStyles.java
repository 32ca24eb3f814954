/*
 * Gives body-related names to existing styles from AdFonts.defaultTypography, each read once when
 * this class initializes.
 */
package unnamed;

import androidx.compose.ui.text.TextStyle;

import org.jetbrains.annotations.NotNull;

public final class BodyStyles {
    
    public static final BodyStyles INSTANCE;
    @NotNull
    public static final TextStyle bodyTiny;
    @NotNull
    public static final TextStyle bodyRegular;
    @NotNull
    public static final TextStyle buttonStyle;
    @NotNull
    public static final TextStyle linkStyle;
    @NotNull
    public static final TextStyle hintStyle;
    @NotNull
    public static final TextStyle errorStyle;
    
    private BodyStyles() {
        super();
    }
    
    static {
        INSTANCE = new BodyStyles();
        SdkTypography activeTypography = AdFonts.defaultTypography;
        // bodyTiny takes title1, the only title style used here; bodyRegular, hintStyle and
        // errorStyle share caption1, and buttonStyle and linkStyle share caption2.
        bodyTiny = activeTypography.title1;
        bodyRegular = activeTypography.caption1;
        buttonStyle = activeTypography.caption2;
        linkStyle = activeTypography.caption2;
        hintStyle = activeTypography.caption1;
        errorStyle = activeTypography.caption1;
    }
}
