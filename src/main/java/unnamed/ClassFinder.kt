/*
 * Scans the class names in the app's own dex file and returns the first one ending with the given
 * suffix, or null if none match.
 */
package unnamed

import android.content.Context
import dalvik.system.DexFile

fun findClassBySuffix(context: Context, className: String): String? {
    val dex = DexFile(context.packageCodePath)
    try {
        return dex
            .entries()
            .iterator()
            .asSequence()
            .firstOrNull { it.endsWith(className) }
    } finally {
        dex.close()
    }
}
