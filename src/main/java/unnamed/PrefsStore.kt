/*
 * Reads and writes strings and a User-Agent fetch timestamp in one SharedPreferences that callers
 * assign to prefs. Until prefs is set, reads return null and writes do nothing.
 */
package unnamed

import android.content.SharedPreferences

/**
 * Thin wrapper around a [SharedPreferences].
 */
internal object PrefsStore {
    @Volatile
    internal var prefs: SharedPreferences? = null

    internal fun getString(key: String): String? = prefs?.getString(key, null)

    internal fun putString(
        key: String,
        value: String?,
    ) {
        // null value removes the key.
        prefs?.edit()?.putString(key, value)?.apply()
    }

    /**
     * apply() commits the edit asynchronously, so the stored value may land after this call
     * returns.
     */
    internal fun setUserAgentFetchedAt(epochMs: Long) {
        prefs?.edit()?.putLong(UA_FETCHED_AT_KEY, epochMs)?.apply()
    }

    /** Canonical SharedPreferences key for the User-Agent fetch timestamp. */
    internal const val UA_FETCHED_AT_KEY = "velocity_user_agent_fetched_at_ms"
}
