/*
 * Wraps the companion's defaultVisibilityRatio as a one-argument function object, so passing a
 * View returns that method's Float ratio unchanged.
 */
package unnamed

import android.view.View
import kotlin.jvm.internal.FunctionReferenceImpl

class DefaultVisibilityRatioFunction(private val owner: ImpressionVisibilityMonitor.Companion) :
    FunctionReferenceImpl(
        1,
        owner,
        ImpressionVisibilityMonitor.Companion::class.java,
        "defaultVisibilityRatio",
        "defaultVisibilityRatio\$velocityadssdk_release(Landroid/view/View;)F",
        0
    ), Function1<View, Float> {
    override fun invoke(p0: View): Float {
        return owner.defaultVisibilityRatio(p0)
    }
}
