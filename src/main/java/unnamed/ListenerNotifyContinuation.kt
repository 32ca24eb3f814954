/*
 * Guards a tracker dispatch on the native ad having a listener at the moment notifyListener is
 * called.
 */
package unnamed

import io.meltavan.sdk.models.VelocityNativeAd

/**
 * Notifies [notifier] when the native ad has a listener set.
 * @param nativeAd The native ad instance
 * @param notifier The tracker that is notified
 */
internal class ListenerNotifyContinuation(
    val nativeAd: VelocityNativeAd,
    val notifier: AdInteractionTracker
) {
    /**
     * Calls [notifier] unless the ad has no listener.
     */
    fun notifyListener() {
        // A null listener returns early, so dispatch is skipped entirely.
        nativeAd.listener ?: return
        notifier.trackImpression()
    }

}
