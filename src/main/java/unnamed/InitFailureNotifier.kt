/*
 * Passes an init failure error to the publisher's listener, catching any Throwable the callback
 * throws so it is logged instead of propagating.
 */
package unnamed

import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanError

/**
 * A job class that notifies publisher when SDK initialization fails.
 */
class InitFailureNotifier(
    private val listener: MeltaVanInitListener,
    private val error: MeltaVanError,
) {
    fun run() {
        try {
            listener.onInitFailure(error)
        } catch (t: Throwable) {
            Logger.logNativeAd(
                "Publisher callback 'onInitFailure' threw an exception",
                t = t
            )
        }
    }
}
