/*
 * Turns an adapter's init callback into a result for a suspended coroutine: success resumes it
 * with true, and failure logs the adapter key and error, then resumes with false.
 */
package unnamed

import io.meltavan.sdk.mediation.AdapterInitCallback
import io.meltavan.sdk.models.AdapterConfig
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Adapter init callback impl
 */
class AdapterInitCallbackImpl(
    private val continuation: CancellableContinuation<Boolean>,
    private val config: AdapterConfig
) : AdapterInitCallback {

    override fun onSuccess() {
        continuation.resume(true)
    }

    override fun onFailure(error: String) {
        Logger.logNativeAd("${config.key} init failed: $error")
        continuation.resume(false)
    }
}
