/*
 * Reads string consent values from the app's default SharedPreferences and turns missing,
 * non-string, blank or unreadable entries into null, logging the reason. ConsentData groups the
 * GDPR flag with the TCF strings.
 */
package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Provides TCF consent data read from SharedPreferences.
 */
object ConsentDataProvider {

    /**
     * label only labels the log messages; key alone selects the preference.
     */
    fun readStringPreference(context: Context, key: String, label: String): String? {
        return try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Reading through all returns the raw stored object, so a value saved as another type
            // is caught by the type check instead of failing a typed getter.
            val value = prefs.all[key]

            when {
                value == null -> {
                    Logger.logDebug("", "$label not found in SharedPreferences")
                    null
                }
                value !is String -> {
                    Logger.logDebug("ConsentDataProvider", "$label has invalid type: ${value::class.java.simpleName}, expected String")
                    null
                }
                value.isBlank() -> {
                    Logger.logDebug("", "$label is empty or contains only whitespace")
                    null
                }
                else -> {
                    Logger.logDebug("", "$label found: $value")
                    value
                }
            }
        } catch (e: Exception) {
            Logger.logInfo("ConsentDataProvider", "Failed to read $label from SharedPreferences: ${e.message}")
            null
        }
    }

    data class ConsentData(
        val gdprApplies: Boolean?,
        val tcfConsentString: String?,
        val tcfAdditionalConsent: String?
    )
}
