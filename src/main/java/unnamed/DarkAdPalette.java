/*
 * Copies dark-palette color values from SdkColors.DARK into static long constants, read once when
 * this class initializes. Several constants hold the same source value: there are three
 * textDefault copies, two textSecondary copies and two borderDefault copies. Changing one source
 * field changes all of its copies together.
 */
package unnamed;

public final class DarkAdPalette {
   public static final DarkAdPalette INSTANCE = new DarkAdPalette();
   public static final long darkBackgroundSecondary = SdkColors.DARK.backgroundSecondary;
   public static final long darkTextSecondary = SdkColors.DARK.textSecondary;
   public static final long darkTextSecondary2 = SdkColors.DARK.textSecondary;
   public static final long darkTextDefault = SdkColors.DARK.textDefault;
   public static final long darkTextDefault2 = SdkColors.DARK.textDefault;
   public static final long darkBackgroundTertiary = SdkColors.DARK.backgroundTertiary;
   public static final long darkTextDefault3 = SdkColors.DARK.textDefault;
   public static final long darkBackgroundButton = SdkColors.DARK.backgroundButton;
   public static final long darkTextOnDefault = SdkColors.DARK.textOnDefault;
   public static final long darkBorderButton = SdkColors.DARK.borderButton;
   public static final long darkIconTertiary = SdkColors.DARK.iconTertiary;
   public static final long darkBorderDefault = SdkColors.DARK.borderDefault;
   public static final long darkBorderDefault2 = SdkColors.DARK.borderDefault;

   private DarkAdPalette() {
   }
}
