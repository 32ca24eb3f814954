/*
 * Lets a coroutine run the static-data capture as a plain call, action(), with the context kept
 * for every invocation.
 */
package unnamed

import android.content.Context

/** Re-captures static device data with the "auto-reinit" trigger reason. */
class AutoReinitAction(private val context: Context) {
    suspend operator fun invoke() {
        DeviceTokenManager.captureStaticData(context, initReason = "auto-reinit")
    }
}
