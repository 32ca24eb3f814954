/*
 * Wraps the companion's defaultVisibilityRatio as a one-argument function object, so passing a
 * View returns that method's Float ratio unchanged.
 */
package unnamed

import android.view.View

internal class DefaultVisibilityRatioFunction(private val owner: ImpressionVisibilityMonitor.Companion) : (View) -> Float {
    override fun invoke(p0: View): Float {
        return owner.defaultVisibilityRatio(p0)
    }
}
