/*
 * Holds the current credential set in one shared, replaceable slot, and as a data class, two
 * configs with equal fields compare equal.
 */
package unnamed

/**
 * Snapshot of the SDK credential set: the app key plus the plugin type and
 * plugin version.
 *
 * `pluginType` and `pluginVersion` have no defaults and must be passed
 * explicitly.
 */
internal data class SdkConfig(
    val appKey: String,
    val pluginType: String?,
    val pluginVersion: String?,
) {
    /**
     * Volatile makes a newly assigned config visible to other threads, and readers should copy it
     * to a local before null-checking.
     */
    companion object {
        /**
         * Current configuration; null until it has been set.
         */
        @Volatile
        var instance: SdkConfig? = null
    }
}
