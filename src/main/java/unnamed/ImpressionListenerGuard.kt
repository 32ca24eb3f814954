/*
 * Guards a tracker dispatch on the native ad having a listener at the moment trackImpression is
 * called.
 */
package unnamed

import io.meltavan.sdk.models.VelocityNativeAd

/**
 * Tracks an impression through [tracker] when the native ad has a listener set.
 * @param nativeAd The native ad instance
 * @param tracker The tracker that records the impression
 */
internal class ImpressionListenerGuard(
    val nativeAd: VelocityNativeAd,
    val tracker: AdInteractionTracker
) {
    /**
     * Calls [tracker] unless the ad has no listener.
     */
    fun trackImpression() {
        // A null listener returns early, so dispatch is skipped entirely.
        nativeAd.listener ?: return
        tracker.trackImpression()
    }

}
