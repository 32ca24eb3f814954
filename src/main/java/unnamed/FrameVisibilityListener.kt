/*
 * Animator listener for fade transitions. When hiding, it removes the layout once the fade ends
 * and restores full opacity, so the next show starts opaque.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout

class FrameVisibilityListener(
    private val visible: Boolean,
    private val layout: FrameLayout,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (!visible) {
            layout.visibility = View.GONE
            layout.alpha = 1f
        }
    }
}
