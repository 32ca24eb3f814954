package io.meltavan.sdk.ads.nativead

/** Size of a native ad view; [heightDp] is the card height. */
enum class VelocityNativeAdViewSize(val heightDp: Float) {
    XS(88f), S(128f), M(220f), L(360f);

    companion object {
        const val LARGE_EXPANDED_HEIGHT_DP = 360
        const val LARGE_COLLAPSED_HEIGHT_DP = 120
    }
}
