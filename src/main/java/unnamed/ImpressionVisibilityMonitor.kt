/*
 * Reports once that a view has become at least half visible, then stops itself. start sets an
 * atomic flag and registers a pre-draw listener, which is registered again on every attach and
 * removed on detach. On each pre-draw the listener computes the visible ratio through the
 * provider. The first frame at 0.5 or more calls stop, and stop's compare-and-set lets only one
 * caller go on to fire onVisible.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Monitors visual visibility of the ad content and triggers callback when the ad becomes visible on screen.
 */
internal class ImpressionVisibilityMonitor(
    internal val view: View,
    internal val visibilityRatioProvider: (View) -> Float = Companion::defaultVisibilityRatio,
    internal val onVisible: () -> Unit
) {
    /**
     * Shared by start, stop and both listeners; true means monitoring is armed, and a listener
     * firing after stop does nothing.
     */
    internal val started = AtomicBoolean(false)

    private val preDrawListener =
        ViewTreeObserver.OnPreDrawListener {
            if (started.get()) {
                val ratio = visibilityRatioProvider(view)
                // Running onVisible only when this call's stop returned true keeps it to one run,
                // even if pre-draw fires again before the listener is removed.
                if (ratio >= 0.5f && stop()) {
                    onVisible()
                }
            }
            // Returning true always lets the frame draw; the listener only observes.
            true
        }

    private val attachListener =
        object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!started.get()) {
                    return
                }
                val observer = v.viewTreeObserver
                // Removing before adding keeps a single registration when the view is attached
                // more than once.
                observer.removeOnPreDrawListener(preDrawListener)
                observer.addOnPreDrawListener(preDrawListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            }
        }

    fun start() {
        // Only the first call arms the monitor; later calls return early until stop resets the
        // flag.
        if (!started.compareAndSet(false, true)) return

        view.addOnAttachStateChangeListener(attachListener)
        if (view.isAttachedToWindow) {
            view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }
        Logger.logDebug("", "ImpressionVisibilityMonitor: started")
    }

    /**
     * Stops monitoring
     */
    fun stop(): Boolean {

        if (!started.compareAndSet(true, false)) return false

        view.removeOnAttachStateChangeListener(attachListener)
        view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        Logger.logDebug("", "ImpressionVisibilityMonitor: stopped")
        return true
    }

    companion object {
        internal fun defaultVisibilityRatio(view: View): Float {
            val visibleRect = Rect()
            if (!view.getGlobalVisibleRect(visibleRect)) {
                return 0f
            }
            // Longs keep width times height from overflowing Int; a zero width or height gives
            // area 0 and a ratio of 0f.
            val totalArea = view.width.toLong() * view.height.toLong()
            if (totalArea <= 0L) {
                return 0f
            }
            // Example: a 100x200 view with a 100x100 visible rect gives 10000 / 20000 = 0.5, which
            // meets the threshold.
            val visibleArea = (visibleRect.width().toLong() * visibleRect.height().toLong())
                    .coerceAtLeast(0L)
            return (visibleArea.toFloat() / totalArea)
                .coerceIn(0f, 1f)
        }
    }
}
