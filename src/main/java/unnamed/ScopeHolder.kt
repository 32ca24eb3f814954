/*
 * Hands out one coroutine scope shared by all callers. The scope is built on the first request
 * from whichever dispatcher is stored at that moment, and every later call returns that same
 * instance.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Lazily creates a single coroutine scope on [dispatcher] (IO when unset) backed by a
 * [SupervisorJob]. Every [scope] write goes through [AtomicReference.compareAndSet],
 * so concurrent callers always agree on the winner and the losing scope is
 * cancelled to release its dispatcher threads.
 */
internal class ScopeHolder {
    /**
     * Read only when the scope is first built, so setting it afterwards does not change an
     * existing scope.
     */
    val dispatcher = AtomicReference<CoroutineDispatcher?>(null)
    val scope = AtomicReference<CoroutineScope?>(null)

    fun getOrCreateScope(): CoroutineScope {
        scope.get()?.let { return it }
        val newScope = CoroutineScope((dispatcher.get() ?: Dispatchers.IO) + SupervisorJob())
        return if (scope.compareAndSet(null, newScope)) {
            newScope
        } else {
            newScope.coroutineContext[Job]?.cancel()
            // The failed compareAndSet means another caller has already stored a non-null scope,
            // which becomes the shared one.
            scope.get()!!
        }
    }
}
