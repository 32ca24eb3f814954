/*
 * Decides whether the stored user agent can be reused or must be fetched again, based on its saved
 * fetch time and a remotely configured refresh window in hours.
 */
package unnamed

import android.content.Context

internal class UserAgentRefreshAction(private val context: Context) {
    suspend operator fun invoke() {
        val appContext = context.applicationContext
        // This check only logs, and the application context is what gets passed to the fetch
        // either way.
        if (context !== appContext) {
            // Use the application context so that an Activity passed in is not leaked.
            Logger.logInfo(
                "UserAgentProvider",
                "resolveUserAgent: substituting applicationContext to avoid Activity leak",
            )
        }

        // Fast path: reuse the cached user agent while it is still fresh.
        val refreshHours = RemoteConfigStore.INSTANCE.getLong(
            "userAgentRefreshHours",
            168L,
        )
        val cached = PrefsStore.getString("velocity_user_agent")
        // A missing preferences object or timestamp reads as 0, and that value is what
        // isWithinHours receives.
        val lastFetched = PrefsStore.prefs?.getLong(PrefsStore.UA_FETCHED_AT_KEY, 0L) ?: 0L

        // Both conditions must hold, so a fresh timestamp with a null or empty cached value still
        // triggers a fetch.
        if (
            CacheValidator.isWithinHours(refreshHours, lastFetched) &&
            !cached.isNullOrEmpty()
        ) {
            UserAgentProvider.inFlight.set(false) // clear the in-flight flag
        } else {
            UserAgentProvider.fetchUserAgent(appContext!!, cached)
        }
    }
}
