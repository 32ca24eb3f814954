/*
 * Wraps native ad content in a box that reports clicks to the ad's tracker and arms impression
 * tracking once at least half the container is visible. It first checks that ad data is
 * initialized and that a tracker can be obtained; if either fails, the content is drawn with a
 * no-op click handler. The visibility check runs on every layout placement until one succeeds, and
 * then a main-thread coroutine attaches impression tracking.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import io.meltavan.sdk.models.VelocityNativeAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Renders a [VelocityNativeAd]'s content inside a root [Box] that owns click
 * registration and visibility-based impression tracking through the ad's tracker.
 * The content lambda receives the click handler to attach to its own views.
 */
@Composable
fun NativeAdContainerInternal(
    velocityNativeAd: VelocityNativeAd, modifier: Modifier = Modifier,
    visibleFraction: (() -> Float)? = null,
    content: @Composable (onClick: () -> Unit) -> Unit
) {
    // Snapshot the latest Context under a `State` so the click handler always
    // reads the current one without re-creating the handler.
    val context = rememberUpdatedState(LocalContext.current)

    if (!velocityNativeAd.isDataInitialized) {
        // Ad data isn't initialized yet: render content untracked instead of
        // crashing; the log keeps the integration problem visible.
        Logger.w(
            message = "registerViewForInteraction called before ad data was initialized — rendering content without tracking.",
            code = 50
        )
        content { }
        return
    }

    val adKey = velocityNativeAd.nativeAdExtended.id
    // Keyed on the ad id, so a new ad load gets a fresh tracker while recompositions of the same
    // ad reuse the existing one; a null result is handled just below.
    val tracker = remember(adKey) { velocityNativeAd.getOrCreateTracker() }

    if (tracker == null) {
        // The host composed a VelocityNativeAd after destroyAd(). Same contract as the
        // pre-init branch above: render the template without tracking.
        Logger.w(
            message = "VelocityNativeAdContainer composed for adId=${velocityNativeAd.data.adId} after destroyAd() — rendering content without tracking. Do not compose a VelocityNativeAd after calling destroyAd().",
            code = 51
        )
        content { }
        return
    }

    // Remembered per tracker, so one lambda instance serves both the box's clickable and the
    // content, and it reads context.value only at click time.
    val onRegister = remember(tracker) {
        {
            tracker.trackClick(context.value)
        }
    }

    // Per-ad-load flag: once the ad passes the visibility threshold we arm the
    // impression hook and never re-check. Re-layouts after the flag flips are
    // no-ops.
    val visibilityHandled = remember(adKey) { AtomicBoolean(false) }
    // Tied to this composition, so a pending impression launch is cancelled if the container
    // leaves the composition.
    val modifierScope = rememberCoroutineScope()

    val containerModifier = modifier
        .onGloballyPositioned { coords ->
            if (visibilityHandled.get()) return@onGloballyPositioned
            // The tracker already handled the impression: stop checking.
            if (tracker.impressionRecorded.get()) {
                visibilityHandled.set(true)
                return@onGloballyPositioned
            }
            // Widened to Long so that width times height cannot overflow Int for large layouts.
            val width = coords.size.width.toLong()
            val height = coords.size.height.toLong()
            // Nothing is laid out yet, so the check waits for the next placement.
            if (width <= 0L || height <= 0L) return@onGloballyPositioned
            // A caller-supplied fraction takes priority over the window-bounds estimate. For
            // example, a 400x200 container clipped to 400x80 in the window gives 32000/80000 =
            // 0.4, which is below the threshold.
            val visible = visibleFraction?.invoke() ?: run {
                // Share of the laid-out area that is visible in the window.
                val bounds = coords.boundsInWindow()
                val visibleWidth = bounds.width.toLong().coerceAtLeast(0L)
                val visibleHeight = bounds.height.toLong().coerceAtLeast(0L)
                val totalArea = width * height
                if (totalArea <= 0L) {
                    0f
                } else {
                    ((visibleWidth * visibleHeight).coerceAtLeast(0L).toFloat() / totalArea).coerceIn(0f, 1f)
                }
            }
            // At least half of the container must be visible to count.
            if (visible >= 0.5f
                && visibilityHandled.compareAndSet(false, true)
            ) {
                // Impression tracking runs once, on the main thread.
                modifierScope.launch(Dispatchers.Main) {
                    ImpressionListenerGuard(velocityNativeAd, tracker).trackImpression()
                }
            }
        }
        .clickable { onRegister() }

    Box(modifier = containerModifier, contentAlignment = Alignment.TopStart) {
        // Content receives the same handler as the box's clickable, so taps on its own views
        // register in the same way.
        content(onRegister)
    }
}
