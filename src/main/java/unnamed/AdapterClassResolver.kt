package unnamed

import android.content.Context

/** Maps an adapter config's class name to the class packaged in the app (see ClassFinder). */
internal class AdapterClassResolver {
    fun findClassBySuffix(context: Context, className: String): String? = unnamed.findClassBySuffix(context, className)
}
