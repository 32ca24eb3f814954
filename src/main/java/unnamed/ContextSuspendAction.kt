/*
 * Holds a Context and, when invoked, returns UserAgentProvider.fetchLambda applied to it.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope

class ContextSuspendAction(private val context: Context) {
    suspend operator fun invoke(scope: CoroutineScope) =
        UserAgentProvider.fetchLambda(context)
}
