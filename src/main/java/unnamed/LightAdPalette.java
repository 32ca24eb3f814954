/*
 * Holds light-palette color values copied from SdkColors.LIGHT into static long constants when
 * this class initializes. The repeated fields always hold identical values, because each group
 * reads the same source field: three from textDefault, two from textSecondary and two from
 * borderDefault.
 */
package unnamed;

public final class LightAdPalette {
   public static final LightAdPalette INSTANCE = new LightAdPalette();
   public static final long lightBackgroundSecondary = SdkColors.LIGHT.backgroundSecondary;
   public static final long lightTextSecondary = SdkColors.LIGHT.textSecondary;
   public static final long lightTextSecondary2 = SdkColors.LIGHT.textSecondary;
   public static final long lightTextDefault = SdkColors.LIGHT.textDefault;
   public static final long lightTextDefault2 = SdkColors.LIGHT.textDefault;
   public static final long lightBackgroundTertiary = SdkColors.LIGHT.backgroundTertiary;
   public static final long lightTextDefault3 = SdkColors.LIGHT.textDefault;
   public static final long lightBackgroundButton = SdkColors.LIGHT.backgroundButton;
   public static final long lightTextOnDefault = SdkColors.LIGHT.textOnDefault;
   public static final long lightBorderButton = SdkColors.LIGHT.borderButton;
   public static final long lightIconTertiary = SdkColors.LIGHT.iconTertiary;
   public static final long lightBorderDefault = SdkColors.LIGHT.borderDefault;
   public static final long lightBorderDefault2 = SdkColors.LIGHT.borderDefault;

   private LightAdPalette() {
   }
}
