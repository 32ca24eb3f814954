/*
 * Binds an adapter, context and params so that invoking the task later runs adapter.getToken with
 * exactly those values.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.mediation.MediationAdapter

/**
 * Single token fetch task.
 */
class TokenFetchTask(
    private val adapter: MediationAdapter<*>,
    private val context: Context,
    private val params: Map<String, Any?>
) {
    suspend operator fun invoke(): String {
        return adapter.getToken(context, params)
    }
}
