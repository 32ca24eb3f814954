/*
 * Returns the system WebView's default user agent string, read through the application context.
 */
package unnamed

import android.content.Context
import android.webkit.WebSettings

class UserAgentFetcher(private val context: Context) {
    fun fetch(): String? {
        return WebSettings.getDefaultUserAgent(context.applicationContext)
    }
}
