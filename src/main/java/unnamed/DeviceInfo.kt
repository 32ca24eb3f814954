/*
 * Reads basic device facts from Build and the default Locale. The locale tag falls back to "en-US"
 * if the lookup throws.
 */
package unnamed

import android.os.Build
import java.util.Locale

object DeviceInfo {

    fun sdkVersion(): Int = Build.VERSION.SDK_INT

    fun manufacturer(): String = Build.MANUFACTURER

    fun defaultLocale(): String {
        return try {
            Locale.getDefault().toLanguageTag()
        } catch (e: Exception) {
            "en-US"
        }
    }
}
