/*
 * Wires an ad view's user interactions to an impression tracker. Construction attaches click
 * listeners and, unless the tracker is already active, starts a visibility monitor whose callback
 * records an impression. unregister undoes both.
 */
package unnamed

import android.view.View

/**
 * Forwards clicks on [clickableViews] and visibility checks of [adView] to [tracker].
 *
 * @param clickableViews the views that get click listeners.
 * @param tracker        receives the impression and click events.
 */
internal class ViewInteractionHandler(
    private val adView: View,
    private val clickableViews: List<View>,
    private val tracker: AdInteractionTracker,
    visibilityRatioProvider: (View) -> Float = ImpressionVisibilityMonitor.Companion::defaultVisibilityRatio
) {

    private val visibilityMonitor = ImpressionVisibilityMonitor(adView, visibilityRatioProvider) { onVisible() }

    init {
        clickableViews.forEach { view ->
            view.setOnClickListener { onViewClicked(it) }
        }

        // Clicks are wired even when this start is skipped, so an already active tracker still
        // receives clicks.
        if (!tracker.impressionRecorded.get()) {
            visibilityMonitor.start()
        }
    }

    private fun onVisible() {
        tracker.trackImpression()
    }

    private fun onViewClicked(view: View) {
        Logger.logDebug("", "ViewInteractionHandler: click detected")
        // A click is dropped silently when adView has no context.
        val ctx = adView.context ?: return
        tracker.trackClick(ctx)
    }

    fun unregister() {
        clickableViews.forEach { it.setOnClickListener(null) }
        visibilityMonitor.stop()
        Logger.logDebug("", "ViewInteractionHandler: unregistered")
    }
}
