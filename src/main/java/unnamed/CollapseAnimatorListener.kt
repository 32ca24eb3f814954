/*
 * Listener that clears the view's collapse animator reference when the animation ends, including
 * after a cancel, and then runs the optional callback.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView

class CollapseAnimatorListener(
    private val adView: VelocityNativeAdView,
    private val onCollapsed: (() -> Unit)?,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Cleared before the callback runs, so the callback sees no collapse animator on the view.
        adView.collapseAnimator = null
        onCollapsed?.invoke()
    }
}
