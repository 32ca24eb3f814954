/*
 * Where an ad click URL opens: in a Custom Tab inside the app, or in an external app.
 */
package unnamed

internal enum class BrowserMode {
    IN_APP, EXTERNAL;

    companion object {
        // Matches a constant name ignoring case; anything else opens externally.
        fun fromString(value: String): BrowserMode = entries.firstOrNull { it.name.equals(value.trim(), true) } ?: EXTERNAL
    }
}
