/*
 * Plays a staged reveal of ad views on the main thread, where each stage starts the next from its
 * completion callback. start waits 200ms, then runs revealHeaders, startBodyTyping, typeBodyText
 * for each body view in turn, revealPreCtaViews, revealCta and finally onComplete. A stage with no
 * views passes straight to the next one. Every delayed step goes through runAfterDelay and every
 * fade is recorded in animatorSets, which lets cancel stop all pending work and show every view
 * fully. The public methods repost themselves to the main thread, so these lists are only used
 * there.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import kotlin.math.min
import kotlin.random.Random

/**
 * Orchestrates the choreographed entry animation for a native ad template.
 *
 * Choreography order:
 * 1. Headers (opacity + scale, 180ms), after an initial 200ms delay
 * 2. Body (clump-by-clump typing effect)
 * 3. Pre-CTA views (opacity + scale, 180ms)
 * 4. CTA (opacity + scale, 180ms) — last to reveal
 *
 * Header/CTA use an AnimatorSet (opacity + scale). Body text is revealed clump by clump
 * via chained postDelayed calls. Timing is strictly sequential — body
 * typing completes before pre-CTA views appear, and CTA reveals last.
 */
class AdEntryAnimator(
    private val headerViews: List<View>,
    private val bodyTextViews: List<Pair<TextView, String>>,
    private val preCTAViews: List<View> = emptyList(),
    private val ctaView: View?,
    private val onComplete: () -> Unit = {},
) {

    // It is never reset, so once cancelled this instance runs no further delayed steps, even if
    // start is called again.
    @Volatile
    private var cancelled = false
    // Delayed callbacks that have not run yet. Each one removes itself when it fires, so this list
    // holds only those cancel still has to remove.
    private val pendingRunnables = mutableListOf<Runnable>()
    private val animatorSets = mutableListOf<AnimatorSet>()
    // Watched for detach so the animation stops when the ad leaves the window.
    private var anchorView: View? = null
    private var attachListener: View.OnAttachStateChangeListener? = null

    // ─── Public API ─────────────────────────────────────────────────────────────

    fun start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.mainHandler.post { start() }
            return
        }
        // The first view of the earliest non-empty stage serves as the anchor. With no views and
        // no CTA the anchor is null, and no detach listener is added.
        anchorView = headerViews.firstOrNull()
            ?: bodyTextViews.firstOrNull()?.first
            ?: preCTAViews.firstOrNull()
            ?: ctaView
        attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            // On detach the animation is cancelled, which leaves every view visible with its full
            // text.
            override fun onViewDetachedFromWindow(v: View) { cancel() }
        }
        anchorView?.addOnAttachStateChangeListener(attachListener)
        Logger.logDebug("AdEntryAnimator", "start: beginning entry animation")
        // Start headers after the initial delay
        scheduleHeaderReveal()
    }

    fun cancel() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.mainHandler.post { cancel() }
            return
        }
        // Set first, so any delayed block that still fires returns without doing anything.
        cancelled = true
        attachListener?.let { anchorView?.removeOnAttachStateChangeListener(it) }
        attachListener = null
        anchorView = null
        pendingRunnables.forEach { MainThreadHandler.mainHandler.removeCallbacks(it) }
        pendingRunnables.clear()
        // Snapshot before cancel to avoid ConcurrentModificationException — cancel() triggers listeners that may call animatorSets.remove()
        val setsToCancel = animatorSets.toList()
        animatorSets.clear()
        setsToCancel.forEach { it.cancel() }
        // Snap all views to visible
        headerViews.forEach { it.apply { alpha = 1f; scaleX = 1f; scaleY = 1f; visibility = View.VISIBLE } }
        // Body views get their whole text back, even if typing stopped partway.
        bodyTextViews.forEach { (tv, text) -> tv.apply { alpha = 1f; scaleX = 1f; scaleY = 1f; visibility = View.VISIBLE; this.text = text } }
        preCTAViews.forEach { it.apply { alpha = 1f; scaleX = 1f; scaleY = 1f; visibility = View.VISIBLE } }
        ctaView?.apply { alpha = 1f; scaleX = 1f; scaleY = 1f; visibility = View.VISIBLE }
        Logger.logDebug("AdEntryAnimator", "cancel: snapped to visible, all callbacks removed")
    }

    /**
     * Removes the attach listener without cancelling the animation or clearing
     * animatorSets. Called after normal completion to free the anchor view reference.
     */
    fun release() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.mainHandler.post { release() }
            return
        }
        // Unlike cancel, this leaves cancelled, pending callbacks and the views' current state as
        // they are.
        attachListener?.let { anchorView?.removeOnAttachStateChangeListener(it) }
        attachListener = null
        anchorView = null
        Logger.logDebug("AdEntryAnimator", "release: attach listener removed after normal completion")
    }

    private fun scheduleHeaderReveal() {
        // Delays the first stage by Timing.HEADER_EXTRA_DELAY, which is 200ms.
        runAfterDelay(Timing.HEADER_EXTRA_DELAY) {
            revealHeaders()
        }
    }

    private fun startBodyTyping() {
        if (bodyTextViews.isEmpty()) {
            revealPreCtaViews()
            return
        }
        typeBodyText(0)
    }

    private fun typeBodyText(index: Int) {
        // index is always valid here: the first call passes 0 only when the list is non-empty, and
        // advanceTyping moves on only while index is below lastIndex.
        val (textView, fullText) = bodyTextViews[index]
        textView.apply {
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            visibility = View.VISIBLE
        }

        val onDone = { advanceTyping(index) }

        // Cleared before the first clump is shown, so typing always starts from blank.
        textView.text = ""

        // Empty body — skip typing, advance immediately
        if (fullText.isEmpty()) {
            // Calls onDone at once without posting, so the next body view or stage begins in the
            // same call.
            onDone()
            return
        }

        // Pre-compute all clumps, then reveal them one by one.
        val clumps = mutableListOf<Clump>()
        var firstPeriod = false
        var pos = 0
        while (pos < fullText.length) {
            // Each clump is 3-5 chars long.
            val maxSize = 3 + kotlin.random.Random.nextInt(3)
            val end = min(pos + maxSize, fullText.length)

            // Cut the clump right after the first punctuation mark inside it.
            val boundary = fullText.substring(pos, end)
            val natural = boundary.indexOfFirst { it in ".,!?" }.takeIf { it >= 0 }
            // For "Hi, there." with a maxSize of 4, the window is "Hi, " and the comma is at index
            // 2, so the clump becomes "Hi," and ends at position 3.
            val chunkEnd = if (natural != null) pos + natural + 1 else end
            val chunkText = fullText.substring(pos, chunkEnd)
            // The clump is never empty: chunkEnd is pos + natural + 1 or end, and both are greater
            // than pos.
            val lastChar = chunkText.last()

            // The pause after a clump depends on its last character.
            val delay = when {
                lastChar in ".!?" -> if (!firstPeriod) {
                    firstPeriod = true
                    80L + kotlin.random.Random.nextLong(80)
                } else {
                    80L + kotlin.random.Random.nextLong(80)
                }
                lastChar == ',' -> 170L + kotlin.random.Random.nextLong(60)
                else -> 70L + kotlin.random.Random.nextLong(60)
            }
            clumps.add(Clump(chunkText, delay))
            // pos moves forward by at least one character each time, so the loop always ends.
            pos = chunkEnd
        }
        typeSegment(textView, fullText, clumps, 0, 0) {
            onDone()
        }
    }

    private fun typeSegment(
        textView: TextView,
        fullText: String,
        clumps: List<Clump>,
        index: Int,
        offset: Int,
        onDone: () -> Unit,
    ) {
        if (index >= clumps.size) {
            // All chunks revealed — continue to next body section.
            onDone()
            return
        }
        val clump = clumps[index]
        // offset is the length already shown. Each step shows a longer prefix of fullText instead
        // of appending, so the text always matches the source exactly.
        val nextPos = min(offset + clump.text.length, fullText.length)
        val currentText = fullText.substring(0, nextPos)
        // The clump is shown before its pause, so after the last clump onDone runs one delay later
        // instead of at once.
        textView.text = currentText
        // Advance through clumps via posted callbacks — no stack growth.
        runAfterDelay(clump.pauseAfterMs) {
            typeSegment(textView, fullText, clumps, index + 1, nextPos, onDone)
        }
    }

    private fun advanceTyping(index: Int) {
        // Moves to the next body view only after the current one has finished typing. After the
        // last body view, the pre-CTA stage starts.
        if (index < bodyTextViews.lastIndex) {
            typeBodyText(index + 1)
        } else {
            revealPreCtaViews()
        }
    }

    private fun revealPreCtaViews() {
        if (preCTAViews.isEmpty()) {
            revealCta()
            return
        }
        // All pre-CTA views fade at the same time, and only the last view's completion moves on to
        // the CTA.
        fadeInViews(preCTAViews) { revealCta() }
    }

    private fun revealCta() {
        // Without a CTA the sequence completes as soon as the pre-CTA stage is done.
        val cta = ctaView ?: run {
            completeEntry()
            return
        }
        fadeInView(cta) { completeEntry() }
    }

    private fun completeEntry() {
        onComplete()
    }

    // ─── Fade/scale helpers ─────────────────────────────────────────────────────

    private fun revealHeaders() {
        if (headerViews.isEmpty()) {
            startBodyTyping()
            return
        }
        fadeInViews(headerViews) { startBodyTyping() }
    }

    // Every fade starts in the same frame. Since all use FADE_DURATION, the last view finishing
    // signals that the whole group is done.
    private fun fadeInViews(views: List<View>, onLastComplete: (() -> Unit)?) {
        views.forEachIndexed { index, view ->
            fadeInView(view, if (index == views.lastIndex) onLastComplete else null)
        }
    }

    private fun fadeInView(
        view: View,
        onComplete: (() -> Unit)?,
    ) {
        // The starting state is applied before the animators start, so a view never appears at
        // full opacity and then jumps back to 0.
        view.apply {
            alpha = 0f
            scaleX = 0.92f
            scaleY = 0.92f
            visibility = View.VISIBLE
        }

        val alphaAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { view.alpha = it.animatedValue as Float }
        }

        val scaleAnimator = ValueAnimator.ofFloat(0.92f, 1.0f).apply {
            addUpdateListener {
                val v = it.animatedValue as Float
                view.scaleX = v
                view.scaleY = v
            }
        }

        AnimatorSet().apply {
            playTogether(alphaAnimator, scaleAnimator)
            duration = Timing.FADE_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removed on end so the list holds only running sets. onComplete runs after
                    // the removal, but not after cancel(), which ends the set too.
                    animatorSets.remove(this@apply)
                    if (!cancelled) onComplete?.invoke()
                }
                override fun onAnimationCancel(animation: Animator) {
                    animatorSets.remove(this@apply)
                }
            })
            // Recorded before start so that cancel can reach the set while it is running.
            animatorSets.add(this)
            start()
        }
    }

    private fun runAfterDelay(delayMs: Long, block: () -> Unit) {
        val runnable = object : Runnable {
            override fun run() {
                // Removes itself before the cancelled check, so a callback that was skipped still
                // leaves the list.
                pendingRunnables.remove(this)
                if (!cancelled) {
                    block()
                }
            }
        }
        pendingRunnables.add(runnable)
        MainThreadHandler.mainHandler.postDelayed(runnable, delayMs)
    }

    private object Timing {
        const val HEADER_EXTRA_DELAY = 200L
        const val FADE_DURATION = 180L
    }
}
