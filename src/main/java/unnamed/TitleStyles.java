/*
 * Exposes six named aliases that point at styles in AdFonts.defaultTypography, captured once when
 * this class initializes; no new TextStyle is built here.
 */
package unnamed;

import androidx.compose.ui.text.TextStyle;

import org.jetbrains.annotations.NotNull;

public final class TitleStyles {
    
    public static final TitleStyles INSTANCE;
    @NotNull
    public static final TextStyle titleLarge;
    @NotNull
    public static final TextStyle bodyStyle;
    @NotNull
    public static final TextStyle labelStyle;
    @NotNull
    public static final TextStyle captionSmall;
    @NotNull
    public static final TextStyle overlineSmall;
    @NotNull
    public static final TextStyle subtitleStyle;
    
    private TitleStyles() {
        super();
    }
    
    static {
        INSTANCE = new TitleStyles();
        SdkTypography activeTypography = AdFonts.defaultTypography;
        titleLarge = activeTypography.title2;
        // bodyStyle, captionSmall, overlineSmall and subtitleStyle all hold the same caption2
        // instance, so they always render identically; only titleLarge and labelStyle differ.
        bodyStyle = activeTypography.caption2;
        labelStyle = activeTypography.caption1;
        captionSmall = activeTypography.caption2;
        overlineSmall = activeTypography.caption2;
        subtitleStyle = activeTypography.caption2;
    }
}
