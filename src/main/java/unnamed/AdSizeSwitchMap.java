/*
 * Maps each VelocityNativeAdViewSize constant's ordinal to a case number, XS to 1 through L to 4,
 * so code can switch on the enum through a plain int array.
 */
package unnamed;

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize;

public abstract class AdSizeSwitchMap {
    public static final int[] $SwitchMap$io$meltavan$sdk$ads$nativead$VelocityNativeAdViewSize;

    static {
        // The array is sized from the enum at runtime, and any constant not assigned below keeps
        // 0, which matches none of the four cases.
        int[] map = new int[VelocityNativeAdViewSize.values().length];
        // Each entry is skipped if the constant is missing at runtime
        try {
            map[VelocityNativeAdViewSize.XS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[VelocityNativeAdViewSize.S.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[VelocityNativeAdViewSize.M.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[VelocityNativeAdViewSize.L.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$meltavan$sdk$ads$nativead$VelocityNativeAdViewSize = map;
    }
}
