/*
 * Holds the SDK's fixed color palette as static packed Compose color longs, each computed once in
 * the static initializer; the INSTANCE singleton carries no state of its own.
 */
package unnamed;

import androidx.compose.ui.graphics.ColorKt;

public final class AppColors {
    
    public static final AppColors INSTANCE = new AppColors();
    public static final long surface;
    public static final long surfaceVariant;
    public static final long primary;
    public static final long secondary;
    public static final long tertiary;
    public static final long onSurface;
    public static final long onSurfaceVariant;
    public static final long outline;
    public static final long divider;
    public static final long white;
    
    private AppColors() {
        super();
    }
    
    static {
        // ColorKt.Color turns each ARGB number into Compose's packed Color long, and
        // FontResolver.toArgb converts such a value back to an Android int color.
        surface = ColorKt.Color(4294309365L);
        surfaceVariant = ColorKt.Color(4292467161L);
        primary = ColorKt.Color(4289967027L);
        secondary = ColorKt.Color(4285887861L);
        tertiary = ColorKt.Color(4282664004L);
        onSurface = ColorKt.Color(4281084972L);
        onSurfaceVariant = ColorKt.Color(4280163870L);
        outline = ColorKt.Color(1728053247);
        divider = ColorKt.Color(3019898879L);
        white = ColorKt.Color(4294967295L);
    }
}
