/*
 * Holds the suspended state of TokenCollector.collectToken; on resume it stores the result, sets
 * label's sign bit and re-enters collectToken with itself.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ContinuationState(
    private val owner: TokenCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var token: String? = null
    var resultValue: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        resultValue = result
        label = label or Int.MIN_VALUE
        return owner.collectToken(null, null, null, null, this)
    }
}
