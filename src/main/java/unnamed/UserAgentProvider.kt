/*
 * Obtains the WebView user agent string under a time limit and persists a fresh non-empty value
 * together with its fetch time. fetchUserAgent runs the swappable fetchLambda, which by default
 * reads the value on the main thread. The lambda and the scope are mutable fields, so either can
 * be replaced. Any failure leaves the caller's cached user agent as the result.
 */
package unnamed

import android.content.Context
import android.webkit.WebSettings
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Fetches the WebView User Agent with a 2-second timeout and caches the result in
 * [PrefsStore] ("velocity_user_agent").
 *
 * On a timeout, a cancellation or any other throwable the value passed in by the caller
 * is returned instead.
 */
internal object UserAgentProvider {

    /**
     * Tracks whether a background fetch is already running; cleared when [fetchUserAgent] ends.
     */
    internal val inFlight = AtomicBoolean(false)

    /** Pluggable producer for the UA string. The default reads it on the main thread. */
    @Volatile
    internal var fetchLambda: suspend (Context) -> String? = { ctx ->
        withContext(Dispatchers.Main) { WebSettings.getDefaultUserAgent(ctx) }
    }

    /**
     * Long-lived IO scope. [SupervisorJob] keeps a throwing child from cancelling its siblings.
     */
    @Volatile
    internal var scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Returns either the freshly fetched string or cachedUserAgent unchanged. The preferences are written
     * only on the success branch.
     */
    suspend fun fetchUserAgent(context: Context, cachedUserAgent: String?): String? {
        var ua = cachedUserAgent

        try {
            // The fetch is bounded at 2000 ms. Because the default lambda switches to
            // Dispatchers.Main, a busy main thread shows up here as a timeout.
            val result: String? = withTimeout(2000) { fetchLambda(context) }

            // Null and empty results both fall through without touching ua or the stored
            // preferences.
            if (result == null) {
                Logger.logInfo("UserAgentProvider", "WebSettings.getDefaultUserAgent returned null; using cached value if any")
            } else if (result.isEmpty()) {
                Logger.logInfo(
                    "UserAgentProvider",
                    "WebSettings.getDefaultUserAgent returned an empty string; using cached value if any"
                )
            } else {
                // Persist the fresh value together with the time it was fetched.
                PrefsStore.putString("velocity_user_agent", result)
                PrefsStore.setUserAgentFetchedAt(System.currentTimeMillis())
                ua =  result
            }
        } catch (e: TimeoutCancellationException) {
            // TimeoutCancellationException is a subclass of CancellationException, so this handler
            // has to stay before the next one for the timeout to be logged separately.
            Logger.logInfo(
                "UserAgentProvider",
                "User Agent fetch timed out (>2000ms) — main thread may be busy; using cached value if any"
            )
        } catch (e: CancellationException) {
            Logger.logInfo("UserAgentProvider", "User Agent fetch cancelled; using cached value if any")
        } catch (t: Throwable) {
            Logger.logInfo(
                "UserAgentProvider",
                "WebSettings.getDefaultUserAgent threw ${t.javaClass.simpleName}; falling back to cached value if any"
            )
        } finally {
            // Runs on every exit path, including each catch, so inFlight is false once the call
            // returns.
            inFlight.set(false)
        }

        return ua
    }

    /** Starts a User-Agent refresh unless one is already running. */
    fun refresh(context: Context) {
        if (inFlight.compareAndSet(false, true)) scope.launch { UserAgentRefreshAction(context)() }
    }

}
