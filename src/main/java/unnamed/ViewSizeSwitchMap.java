/*
 * Builds a table indexed by VelocityNativeAdViewSize ordinal that gives a fixed case number for
 * each size. A switch on the size keeps working even if the order of the enum constants changes.
 */
package unnamed;

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize;

public abstract class ViewSizeSwitchMap {
   public static final int[] $SwitchMap$io$meltavan$sdk$ads$nativead$VelocityNativeAdViewSize;

   static {
      // Sized from the current values(), so any ordinal not assigned below reads as 0, for example
      // a size constant other than XS, S, M or L.
      int[] map = new int[VelocityNativeAdViewSize.values().length];
      // Constants missing at runtime are skipped.
      try {
         map[VelocityNativeAdViewSize.XS.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         map[VelocityNativeAdViewSize.S.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         map[VelocityNativeAdViewSize.M.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }
      try {
         map[VelocityNativeAdViewSize.L.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
      }
      $SwitchMap$io$meltavan$sdk$ads$nativead$VelocityNativeAdViewSize = map;
   }
}
