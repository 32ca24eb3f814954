/*
 * Subclasses supply raw values by key, and these helpers coerce them to String, Boolean or Long,
 * logging under the tag and falling back to a default instead of throwing.
 */
package unnamed

abstract class ConfigReader(
    private val logTag: String,
) {
    /**
     * Get raw config value
     */
    abstract fun getRawValue(key: String): Any?


    /**
     * Get clickOpenMode with coercion
     */
    fun getClickOpenMode(): String {
        val value = getRawValue("clickOpenMode")
        return when (value) {
            is String -> value
            is Number -> value.toString()
            is Boolean -> value.toString()
            // A missing value returns an empty string without logging; only unsupported types are
            // logged.
            null -> ""
            else -> {
                Logger
                    .logInfo("", "[$logTag] Cannot coerce '$value' for key 'clickOpenMode' to String, using default ''")
                ""
            }
        }
    }

    fun getBoolean(key: String): Boolean {
        // An absent key gives false without logging.
        val rawValue = getRawValue(key) ?: return false

        return when (rawValue) {
            is Boolean -> rawValue
            else -> {
                // Lowercasing accepts "TRUE" or "False"; anything else, such as "1" or "yes", logs
                // and yields false.
                val stringValue = rawValue.toString().lowercase()
                when (stringValue) {
                    "true" -> true
                    "false" -> false
                    else -> {
                        Logger
                            .logInfo("", "[$logTag] Cannot coerce '$rawValue' for key '$key' to Boolean, using default false")
                        false
                    }
                }
            }
        }
    }

    fun getLong(key: String, defaultValue: Long): Long {
        val rawValue = getRawValue(key) ?: return defaultValue

        return when (rawValue) {
            is Long -> rawValue
            is Int -> rawValue.toLong()
            is Double -> rawValue.toLong()
            is Float -> rawValue.toLong()
            else -> {
                // Strings and other types are parsed through toString: "1500" gives 1500, but
                // "1.5" fails to parse and returns defaultValue.
                rawValue.toString().toLongOrNull() ?: run {
                    Logger
                        .logInfo("", "[$logTag] Cannot coerce '$rawValue' for key '$key' to Long, using default $defaultValue")
                    defaultValue
                }
            }
        }
    }
}
