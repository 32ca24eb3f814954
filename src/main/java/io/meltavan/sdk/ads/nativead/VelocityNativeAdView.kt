/*
 * Builds and drives a card-shaped native ad. The companion's create turns a view-type integer into
 * one of four sizes, sizes the card, puts a FrameLayout inside it and inflates the matching
 * template into that frame. Only a LargeBinding unlocks collapsing: collapse and
 * expandFromCollapseBar set isCollapsed first, then build one shared animator that changes the
 * card's layout height and the collapse bar's alpha together. The running set is kept in
 * collapseAnimator so any later call or reset can cancel it. Listeners receive true when a
 * collapse animation ends and false as soon as an expand starts.
 */
package io.meltavan.sdk.ads.nativead

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import com.google.android.material.card.MaterialCardView
import io.meltavan.sdk.models.VelocityNativeAd
import unnamed.AdEntryAnimator
import unnamed.AdTemplate
import unnamed.BrandLayoutBinding
import unnamed.CollapseAnimatorListener
import unnamed.FrameVisibilityListener
import unnamed.HeaderCtaLayoutBinding
import unnamed.HeroLayoutBinding
import unnamed.ImpressionVisibilityMonitor
import unnamed.MainThreadHandler
import unnamed.SimpleLayoutBinding
import unnamed.Logger

/**
 * Card-based native ad view that renders one of four layout templates
 * (XS, S, M, or L size variants).
 *
 * The view extends [MaterialCardView] for corner radius and elevation. The
 * internal child view swaps based on [VelocityNativeAdViewSize].
 *
 * **Collapse/expand:** Only the Large (L) size supports collapse/expand
 * behavior. Smaller sizes ignore [collapse] calls.
 */
class VelocityNativeAdView(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialCardView(context, attrs) {

    /* View binding of the inflated size template. */
    internal var templateBinding: TemplateBinding? = null

    /* Monitors the card's visibility for impression tracking. */
    internal var impressionMonitor: ImpressionVisibilityMonitor? = null

    /* Template currently bound to this view. */
    internal var boundTemplateId: AdTemplate? = null

    /**
     * Each subclass holds the binding for one size, so collapse logic can gate itself with a
     * single `as? LargeBinding` cast and return early for the other three.
     */
    internal sealed class TemplateBinding {
        class ExtraSmallBinding(val inner: BrandLayoutBinding) : TemplateBinding()
        class SmallBinding(val inner: SimpleLayoutBinding) : TemplateBinding()
        class MediumBinding(val inner: HeaderCtaLayoutBinding) : TemplateBinding()
        class LargeBinding(val inner: HeroLayoutBinding) : TemplateBinding()
    }

    /* Whether the L ad is currently collapsed. Only meaningful
       for Large size; smaller sizes ignore this. */
    internal var isCollapsed: Boolean = false

    /* In-progress collapse/expand animation. Stored so it can be cancelled
       by re-entrant collapse/expand or reset calls. */
    internal var collapseAnimator: AnimatorSet? = null

    /* Entry animation for the ad. */
    internal var entryAnimator: AdEntryAnimator? = null

    /* Listeners notified when collapse state changes. */
    private val collapseStateListeners = mutableListOf<(Boolean) -> Unit>()

    /**
     * The same lambda may be added twice and will then be called twice per change, since the list
     * does not check for duplicates.
     */
    fun addOnCollapseStateChangedListener(listener: (Boolean) -> Unit) {
        collapseStateListeners.add(listener)
    }

    /**
     * Removal goes by equality, so the caller must pass the same lambda instance it added; only
     * the first matching entry is removed.
     */
    fun removeOnCollapseStateChangedListener(listener: (Boolean) -> Unit) {
        collapseStateListeners.remove(listener)
    }

    /** Resets the view to the expanded state without animation. */
    internal fun resetToExpanded() {
        // Non-Large views return here untouched, so this is a no-op for XS, S and M.
        val binding = (templateBinding as? TemplateBinding.LargeBinding)?.inner ?: return

        // The running animation is cancelled before the state is forced, so no pending frame can
        // overwrite the height set below.
        collapseAnimator?.cancel()
        collapseAnimator = null
        isCollapsed = false

        val expandedPx = dpToPx(VelocityNativeAdViewSize.LARGE_EXPANDED_HEIGHT_DP)
        // Reassigning layoutParams, not just mutating height, is what makes the view request a new
        // layout.
        layoutParams?.let { it.height = expandedPx; layoutParams = it }
        // Undoes the fixed height that a collapse pins on the content layout, letting it fill the
        // card again.
        binding.velocityAdContentLayout.layoutParams?.let { it.height = ViewGroup.LayoutParams.MATCH_PARENT; binding.velocityAdContentLayout.layoutParams = it }
        binding.velocityAdCollapseBar.root.visibility = View.GONE
        binding.velocityAdCollapseBar.root.alpha = 1f
    }

    /** Sets view to collapsed state without animation. */
    internal fun resetToCollapsed() {
        val binding = (templateBinding as? TemplateBinding.LargeBinding)?.inner ?: return

        collapseAnimator?.cancel()
        collapseAnimator = null
        isCollapsed = true

        // The card shrinks to the collapsed height, while the content below keeps the full
        // expanded height. The content is therefore cut off by the card rather than squeezed,
        // matching the end state of the animated collapse.
        val collapsedPx = dpToPx(VelocityNativeAdViewSize.LARGE_COLLAPSED_HEIGHT_DP)
        layoutParams?.let { it.height = collapsedPx; layoutParams = it }

        val expandedPx = dpToPx(VelocityNativeAdViewSize.LARGE_EXPANDED_HEIGHT_DP)
        binding.velocityAdContentLayout.layoutParams?.let { it.height = expandedPx; binding.velocityAdContentLayout.layoutParams = it }
        binding.velocityAdCollapseBar.root.visibility = View.VISIBLE
        binding.velocityAdCollapseBar.root.alpha = 1f
    }

    /**
     * Expands from collapse bar with animation.
     * Animates the card back to its expanded height and fades the collapse bar out.
     * Only meaningful for Large ads that are currently collapsed.
     */
    internal fun expandFromCollapseBar() {
        val binding = (templateBinding as? TemplateBinding.LargeBinding)?.inner ?: return
        // Only a collapsed card can expand; repeated taps while expanding or expanded do nothing.
        if (!isCollapsed) return

        isCollapsed = false

        // Starting from the live height lets an expand that interrupts a running collapse carry on
        // smoothly from wherever the card currently is.
        val currentHeight = layoutParams.height
        val expandedPx = dpToPx(VelocityNativeAdViewSize.LARGE_EXPANDED_HEIGHT_DP)

        collapseAnimator?.cancel()
        val animatorSet = createResizeAnimator(
            binding = binding,
            startHeight = currentHeight,
            endHeight = expandedPx,
            mediaVisible = false,
            onAnimationEnd = null,
        )

        // Notify listeners that expansion is starting
        notifyListenersExpanded()

        animatorSet.start()
        collapseAnimator = animatorSet
    }

    companion object {

        /**
         * Applied to the whole set, so the height and alpha animators both run for 150 ms.
         */
        private const val COLLAPSE_ANIMATION_DURATION_MS = 150L

        /**
         * Looks up the [VelocityNativeAdViewSize] from [viewType] and
         * inflates the matching template.
         *
         * @param context [Context] for view inflation.
         * @param viewType Android view-type integer encoding the template.
         * @return Fully constructed [VelocityNativeAdView].
         */
        @JvmStatic
        fun create(context: Context, viewType: Int): VelocityNativeAdView {
            // Ad view types start at this offset.
            val adTemplateOrdinal = viewType - VelocityNativeAd.VIEW_TYPE_BASE
            // The ranges are cut at the first template of each size. An ordinal below S1.ordinal
            // gives XS, one from S1 up to just below M1 gives S, and so on. Anything at or above
            // L1, including out-of-range values, falls through to L.
            val size = when {
                adTemplateOrdinal < AdTemplate.S1.ordinal  -> VelocityNativeAdViewSize.XS
                adTemplateOrdinal < AdTemplate.M1.ordinal  -> VelocityNativeAdViewSize.S
                adTemplateOrdinal < AdTemplate.L1.ordinal  -> VelocityNativeAdViewSize.M
                else                                        -> VelocityNativeAdViewSize.L
            }

            /* ===== Create view ===== */
            val inflater = LayoutInflater.from(context)
            val adHeight = NativeAdBinder.dpToPx(context, size.heightDp)
            val cornerRadiusDp = when (size) {
                VelocityNativeAdViewSize.XS -> 12f
                VelocityNativeAdViewSize.S,
                VelocityNativeAdViewSize.M,
                VelocityNativeAdViewSize.L -> 16f
            }
            // The pixel radius is truncated to a whole number. For example, 12 dp at a density of
            // 2.625 is 31.5 px, which becomes 31f.
            val cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                cornerRadiusDp,
                context.resources.displayMetrics,
            ).toInt().toFloat()

            val view = VelocityNativeAdView(context)
            // Plain ViewGroup.LayoutParams carry the size height. The resize methods later mutate
            // this same height value.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                adHeight,
            )
            view.radius = cornerRadius

            /* ===== Set elevation ===== */
            view.cardElevation = 0f

            /* ===== Add child frame wrapper ===== */
            val innerFrame = android.widget.FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
            view.addView(innerFrame)
            // The frame just added is read back as child 0 and used as the parent passed to the
            // template inflate.
            val container = view.getChildAt(0) as android.widget.FrameLayout

            /* ===== Inflate binding ===== */
            val templateBinding = when (size) {
                VelocityNativeAdViewSize.XS -> TemplateBinding.ExtraSmallBinding(
                    BrandLayoutBinding.inflate(inflater, container),
                )
                VelocityNativeAdViewSize.S -> TemplateBinding.SmallBinding(
                    SimpleLayoutBinding.inflate(inflater, container),
                )
                VelocityNativeAdViewSize.M -> TemplateBinding.MediumBinding(
                    HeaderCtaLayoutBinding.inflate(inflater, container),
                )
                VelocityNativeAdViewSize.L -> TemplateBinding.LargeBinding(
                    HeroLayoutBinding.inflate(inflater, container),
                )
            }

            /* ===== Set template binding ===== */
            view.templateBinding = templateBinding

            // The card is returned with templateBinding set but no impression monitor or entry
            // animator. Those fields stay null here.
            Logger.logDebug("VelocityNativeAdView", "create: created viewType=$viewType")
            return view
        }

        /**
         * Returns `true` if [viewType] belongs to a registered [AdTemplate] range.
         *
         * O(1) — pure arithmetic on the view-type offset, no map lookup.
         *
         * @param viewType View-type integer to check.
         * @return `true` if [viewType] is in the ad view-type range.
         */
        @JvmStatic
        fun isVelocityAdViewType(viewType: Int): Boolean {
            // The view type is checked with the same offset used by create. The offset itself
            // gives ordinal 0 and returns true. One below it gives -1 and returns false. The
            // offset plus entries.size is also rejected.
            val adTemplateOrdinal = viewType - VelocityNativeAd.VIEW_TYPE_BASE
            return adTemplateOrdinal >= 0 && adTemplateOrdinal < AdTemplate.entries.size
        }
    }

    /**
     * Collapses the native ad: animates the card down to its collapsed height
     * and fades the collapse bar in.
     * Only has an effect on the Large (L) size; smaller sizes ignore this.
     * Calls from other threads are posted to the main thread.
     */
    fun collapse() {
        // Calls from a background thread are re-posted and re-run on the main thread. All checks
        // below therefore read state there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.mainHandler.post { collapse() }
            return
        }

        val binding = (templateBinding as? TemplateBinding.LargeBinding)?.inner ?: run {
            Logger.warning("VelocityNativeAdView", "collapse() called on a non-Large ad view — only Large (L) size supports collapse. Ignoring.")
            return
        }
        // isCollapsed is set before the animation starts. A second collapse during the animation
        // is ignored, while an expand during it reverses from the current height.
        if (isCollapsed) return

        isCollapsed = true
        animateCollapse(binding)
    }

    private fun animateCollapse(binding: HeroLayoutBinding) {
        val mediaFrame = binding.velocityAdContentLayout

        // Capture current expanded height and measure collapsed target
        val expandedHeight = layoutParams?.height ?: dpToPx(VelocityNativeAdViewSize.LARGE_EXPANDED_HEIGHT_DP)
        // MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are not usable start heights, so they fall
        // back to the expanded dp height in pixels.
        val actualExpandedHeight = if (expandedHeight > 0) expandedHeight else dpToPx(VelocityNativeAdViewSize.LARGE_EXPANDED_HEIGHT_DP)
        val collapsedHeight = dpToPx(VelocityNativeAdViewSize.LARGE_COLLAPSED_HEIGHT_DP)

        // Lock the content layout to its current height while the card shrinks.
        mediaFrame.layoutParams?.let { lp ->
            lp.height = mediaFrame.height.takeIf { it > 0 } ?: actualExpandedHeight
            // The content layout is pinned to its measured height, or to the expanded height if it
            // has not been laid out yet. The card then clips the content instead of squeezing it
            // as the card shrinks.
            mediaFrame.layoutParams = lp
        }

        collapseAnimator?.cancel()

        val animatorSet = createResizeAnimator(
            binding = binding,
            startHeight = actualExpandedHeight,
            endHeight = collapsedHeight,
            mediaVisible = true,
        ) {
            // Listeners are told the card collapsed only through this end callback, once the
            // animation finishes.
            notifyListenersCollapsed()
        }

        animatorSet.start()
        collapseAnimator = animatorSet
    }

    // =====================================================================
    // region: Collapse animation helpers
    // =====================================================================

    /**
     * Creates and returns the animator set that runs the collapse or
     * expand height + alpha transition.
     *
     * @param binding The L-size view binding.
     * @param startHeight Card height at animation start.
     * @param endHeight Target height at animation end.
     * @param mediaVisible Whether we are animating toward the collapsed state
     *   (`true`) or expanding back (`false`).
     * @param onAnimationEnd Optional callback handed to the set's end listener.
     */
    private fun createResizeAnimator(
        binding: HeroLayoutBinding,
        startHeight: Int,
        endHeight: Int,
        mediaVisible: Boolean,
        onAnimationEnd: (() -> Unit)?,
    ): AnimatorSet {
        val collapseBar = binding.velocityAdCollapseBar
        val targetAlpha = if (mediaVisible) 1f else 0f
        // When collapsing, the bar is made visible at alpha 0 so it can fade in from fully
        // transparent.
        if (mediaVisible) {
            collapseBar.root.alpha = 0f
            collapseBar.root.visibility = View.VISIBLE
        }
        // When expanding, the fade starts from the bar's current alpha. That is 1 after a finished
        // collapse, or a partial value if a collapse was interrupted.
        val startAlpha = collapseBar.root.alpha
        val heightAnimator = ValueAnimator.ofInt(startHeight, endHeight).apply {
            addUpdateListener { animator ->
                applyAnimatedHeight(animator)
            }
        }
        val alphaAnimator = ValueAnimator.ofFloat(startAlpha, targetAlpha).apply {
            addUpdateListener { animator ->
                applyAnimatedAlpha(collapseBar.root, animator)
            }
            addListener(FrameVisibilityListener(mediaVisible, collapseBar.root))
        }
        // The duration and interpolator set on the AnimatorSet apply to both child animators, so
        // height and alpha stay in step.
        return AnimatorSet().apply {
            playTogether(heightAnimator, alphaAnimator)
            duration = COLLAPSE_ANIMATION_DURATION_MS
            interpolator = AccelerateDecelerateInterpolator()
            addListener(CollapseAnimatorListener(this@VelocityNativeAdView, onAnimationEnd))
        }
    }

    /**
     * Applies the current value from a [heightAnimator] to the view's
     * layout params. Called once per animation frame.
     */
    private fun applyAnimatedHeight(animator: ValueAnimator) {
        // The value is an Int because the height animator was built with ValueAnimator.ofInt.
        val newHeight = animator.animatedValue as Int
        layoutParams?.let { lp ->
            lp.height = newHeight
            layoutParams = lp
        }
    }

    /**
     * Applies the current alpha from [alphaAnimator] to the collapse bar's
     * frame. Called once per animation frame.
     */
    private fun applyAnimatedAlpha(collapseBarFrame: FrameLayout, animator: ValueAnimator) {
        collapseBarFrame.alpha = animator.animatedValue as Float
    }

    /**
     * Notifies listeners that the native ad has collapsed.
     */
    private fun notifyListenersCollapsed() {
        // Iterating over a copy lets a listener add or remove listeners during the callback. Each
        // call is wrapped so one throwing listener does not stop the rest.
        collapseStateListeners.toList().forEach { listener ->
            try {
                listener.invoke(true) // collapsed = true
            } catch (e: Exception) {
                Logger.error("VelocityNativeAdView", "Collapse state listener threw an exception", e)
            }
        }
    }

    /**
     * Notifies listeners that the native ad has expanded.
     */
    private fun notifyListenersExpanded() {
        collapseStateListeners.toList().forEach { listener ->
            try {
                listener.invoke(false) // collapsed = false
            } catch (e: Exception) {
                Logger.error("VelocityNativeAdView", "Collapse state listener threw an exception", e)
            }
        }
    }

    /**
     * Converts density-independent pixels to device pixels using the current
     * display metrics.
     *
     * @param dp Density-independent pixel value.
     * @return Integer pixel value.
     */
    private fun dpToPx(dp: Int): Int {
        // The result is truncated, not rounded. For example, 16 dp at density 2.625 is exactly 42
        // px, while 12 dp gives 31.5, which becomes 31.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics,
        ).toInt()
    }

    /**
     * Runs one visibility check of the impression monitor and fires its
     * callback if the view is at least half visible.
     */
    @VisibleForTesting
    internal fun triggerVisibilityCheckForTest() {
        impressionMonitor?.let { monitor ->
            if (!monitor.started.get()) return
            if (monitor.visibilityRatioProvider(monitor.view) < 0.5f) return
            // onVisible runs only when stop() returns true, tying the callback to that stop call.
            if (monitor.stop()) {
                monitor.onVisible()
            }
        }
    }

    /**
     * Stops impression monitoring and clears the reference.
     */
    internal fun stopImpressionMonitor() {
        impressionMonitor?.stop()
        // After the monitor is stopped and cleared, triggerVisibilityCheckForTest finds no monitor
        // and does nothing.
        impressionMonitor = null
    }

    /**
     * Clears all collapse state listeners.
     */
    internal fun clearCollapseStateListeners() {
        collapseStateListeners.clear()
    }
}
