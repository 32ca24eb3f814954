/*
 * Reads this app's PackageInfo through PackageManager once, on first use of packageInfo. It picks
 * the API call by SDK level and turns any failure into null.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * Lazily cached Android app metadata.
 */
internal class AppInfo(context: Context) {
    private val packageManager: PackageManager = context.packageManager
    private val appPackageName = context.packageName

    /**
     * This app's PackageInfo, loaded on first access; null if it could not be read.
     */
    val packageInfo: PackageInfo? by lazy { loadPackageInfo(this) }

    companion object {
        @Volatile
        var cachedPackageName: String? = null

        private fun loadPackageInfo(appInfo: AppInfo): PackageInfo? =
            try {
                // API 33 and later use the PackageInfoFlags overload, and older levels use the
                // int-flags call that is deprecated from 33.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appInfo.packageManager.getPackageInfo(
                        appInfo.appPackageName,
                        PackageManager.PackageInfoFlags.of(0),
                    )
                } else {
                    @Suppress("DEPRECATION")
                    appInfo.packageManager.getPackageInfo(appInfo.appPackageName, 0)
                }
            } catch (e: Exception) {
                Logger.logInfo("AppInfo", "Failed to get PackageInfo: ${e.message}")
                // lazy stores this null too, so a failed lookup is not retried for the same
                // instance.
                null
            }
    }
}
