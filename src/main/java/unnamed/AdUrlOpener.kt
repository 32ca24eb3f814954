/*
 * Decides where an ad click URL opens. It classifies the URL by scheme and host, then tries a
 * Custom Tab through the nearest Activity when in-app mode allows it. In every other case, and
 * after any in-app failure, it hands the URL to the system through a view intent.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens advertiser destination URLs using the given browser mode.
 *
 * - [BrowserMode.IN_APP]: http(s) URLs are opened in a Custom Tab. If no Activity is
 *   available or the launch fails, the URL falls back to an external browser.
 * - Otherwise, and for non-web or market URLs, the URL is handed to [Intent.ACTION_VIEW].
 *
 * Returns `true` if the URL was dispatched, `false` on any error.
 */
internal object AdUrlOpener {
    private val marketHosts = setOf("play.google.com")

    fun openUrl(
        context: Context,
        url: String,
        mode: BrowserMode,
    ): Boolean {
        // Blank input is rejected before parsing, so nothing is dispatched.
        if (url.isBlank()) return false

        val uri = try {
            Uri.parse(url)
        } catch (_: Exception) {
            return false
        }

        val scheme = uri.scheme?.lowercase()
        val host = uri.host?.lowercase()
        val isWebUrl = scheme == "https" || scheme == "http"
        val isMarketUrl = host != null && marketHosts.any { host == it || host.endsWith(".$it") }

        // Market URLs (play.google.com) must always go to an external app — never in-app browser.
        if (mode == BrowserMode.IN_APP && isWebUrl && !isMarketUrl) {
            // Walk the ContextWrapper chain to find the hosting Activity, if any.
            var current: Context = context
            var activity: Activity? = null
            // Stops at the first Activity in the chain. If a non-wrapper base context is reached,
            // the walk ends with activity still null.
            while (current is ContextWrapper) {
                if (current is Activity) {
                    activity = current
                    break
                }
                current = current.baseContext
            }
            if (activity != null) {
                try {
                    // A launch exception is logged, and control then falls through to the external
                    // view intent below.
                    CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
                    return true
                } catch (e: Exception) {
                    Logger.logNativeAd(
                        tag = "InAppBrowserLauncher",
                        msg = "InAppBrowserLauncher: CustomTabsIntent.launchUrl failed — falling back",
                        e = e,
                    )
                }
            } else {
                Logger.logDebug(
                tag = "InAppBrowserLauncher",
                msg = "InAppBrowserLauncher: no Activity context — falling back to external browser",
                )
            }

            // Reached from both failure branches, so every in-app miss ends at the view intent.
            Logger.logDebug(
            tag = "",
            msg = "In-app browser unavailable — falling back to external browser for ${uri.scheme}://${uri.host ?: "unknown"}",
            )
        }

        return try {
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // Needed because the context may not be an Activity, and a non-Activity context
                // cannot start an activity without a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            Logger.logNativeAd(msg = "Could not open ad URL", e = e)
            false
        }
    }
}
