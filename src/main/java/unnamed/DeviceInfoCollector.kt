/*
 * Gathers device, app and network attributes in two stages. collectIdentity builds a
 * StaticTokenData from values that stay stable for the session: OS, model, app version, boot time,
 * the advertising and app-set IDs, and a persisted random identifier. buildProfile then copies
 * that snapshot unchanged and adds values read fresh on every call, such as consent flags, VPN
 * state, volume, carrier codes, disk space, connection type, battery and the cached user agent,
 * producing a TokenData. Each probe has its own try, so a failing system service leaves a default
 * (null, 0, false, "none" or "UTC") rather than aborting the whole collection.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.telephony.TelephonyManager
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.tasks.Tasks
import java.net.NetworkInterface
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class DeviceInfoCollector {
    /**
     * Suspends on the advertising-ID and app-set lookups. The result is meant to be passed to
     * buildProfile, which reuses these fields instead of reading them again.
     */
    suspend fun collectIdentity(context: Context): StaticTokenData {
        val info = AppInfo(context)

        // Fetch the advertising ID info (bounded by a timeout)
        val adInfo = fetchAdvertisingInfo(context)

        val osName = "android"
        val apiVersion = DeviceInfo.sdkVersion()
        val osVersion = Build.VERSION.RELEASE

        val manufacturer = DeviceInfo.manufacturer()
        val model = Build.MODEL

        // versionName may be null or the lookup may throw; both paths end in orEmpty, so
        // appVersion is never null, only possibly empty.
        val appVersion = try {
            info.packageInfo?.versionName
        } catch (e: Exception) {
            Logger.logInfo("AppInfo", "Failed to get version name: ${e.message}")
            null
        }.orEmpty()

        // Boot time is the wall clock minus the milliseconds since boot, sleep included. For
        // example, a clock of 10,000,000 and an elapsed time of 3,600,000 give 6,400,000. A later
        // change to the wall clock shifts this value.
        val bootMillis = try {
            System.currentTimeMillis() - SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            Logger.logInfo("DeviceToken", "getBootTime: ${e.message}")
            0L
        }

        // A null here becomes a null appset in the snapshot.
        val appSetId = fetchAppSetId(context)

        // LAT: limit-ad-tracking flag. Default true if ad info is missing.
        val lat = adInfo?.isLimitAdTrackingEnabled ?: true


        // The identifier is generated once and stored under "velocity_vuid", and every later call
        // reuses it. A stored empty string counts as absent and is replaced.
        var vuid = PrefsStore.getString("velocity_vuid")
        if (vuid.isNullOrEmpty()) {
            vuid = UUID.randomUUID().toString()
            PrefsStore.putString("velocity_vuid", vuid)
        }

        return StaticTokenData(
            os = osName,
            osVersion = osVersion, // RELEASE string
            apiVersion = apiVersion,
            make = manufacturer,
            model = model,
            appVersion = appVersion,
            bootTime = bootMillis,
            gaid = adInfo?.id,
            appset = appSetId,
            limitAdTracking = lat,
            vuid = vuid
        )
    }

    /**
     * Any exception, including the one thrown when the timeout expires, is logged and turned into
     * null. collectIdentity then reports lat as true and gaid as null. The blocking call runs on
     * the IO dispatcher, interruptibly, so the timeout can end it and the main thread never runs it.
     */
    suspend fun fetchAdvertisingInfo(context: Context): AdvertisingIdClient.Info? = try {
        withTimeout(1000) { runInterruptible(Dispatchers.IO) { AdvertisingIdClient.getAdvertisingIdInfo(context) } }
    } catch (e: Exception) {
        Logger.logInfo("DeviceToken", "getAdvertisingIdInfo: ${e.message}")
        null
    }

    suspend fun fetchAppSetId(context: Context): String? = try {
        // Tasks.await blocks the current thread until the Play services task finishes, which is
        // why the call is moved onto the IO dispatcher.
        withContext(Dispatchers.IO) { Tasks.await(AppSet.getClient(context).appSetIdInfo).id }
    } catch (e: Exception) {
        Logger.logInfo("DeviceToken", "getAppSetId: ${e.message}")
        null
    }

    companion object {
        /**
         * Runs every probe synchronously on the calling thread. Apart from possibly launching the
         * user-agent refresh, it starts no background work.
         */
        @JvmStatic
        fun buildProfile(staticData: StaticTokenData, context: Context): TokenData {
            // GDPR applies flag may be stored as an Int (0/1) or a Boolean
            val gdprApplies: Boolean? = try {
                // Only the exact Int values 0 and 1 and real Booleans are accepted. An Int 2, a
                // String "1" or a missing key all give null, meaning unknown.
                when (val raw = PreferenceManager.getDefaultSharedPreferences(context).all["IABTCF_gdprApplies"]) {
                    is Int -> when (raw) {
                        0 -> false
                        1 -> true
                        else -> null
                    }
                    is Boolean -> raw
                    else -> null
                }
            } catch (e: Exception) {
                Logger.logInfo("ConsentDataProvider", "Failed to read GDPR applies flag: ${e.message}")
                null
            }
            val consent = ConsentDataProvider.ConsentData(
                gdprApplies,
                ConsentDataProvider.readStringPreference(context, "IABTCF_TCString", "TCF Consent String"),
                ConsentDataProvider.readStringPreference(context, "IABTCF_AddtlConsent", "TCF Additional Consent")
            )

            // The launched refresh holds the application context rather than the caller's context,
            // which may be shorter-lived.
            val appContext = context.applicationContext
            // Defaults to 168 hours, one week, when no override is stored.
            val refreshHours = RemoteConfigStore.INSTANCE.getLong(
                "userAgentRefreshHours", 168L
            )
            val cachedUserAgent = PrefsStore.getString(
                "velocity_user_agent"
            )
            // Falls back to 0 both when no timestamp is stored and when PrefsStore.prefs is null.
            val fetchedAt = PrefsStore.prefs?.getLong(
                PrefsStore.UA_FETCHED_AT_KEY, 0L
            ) ?: 0L
            if (!CacheValidator.isWithinHours(refreshHours, fetchedAt)) {
                // Only the caller that flips inFlight from false to true launches a refresh;
                // concurrent callers skip it. This call does not wait either way and returns
                // whatever user agent is cached, which may be stale or null.
                if (UserAgentProvider.inFlight.compareAndSet(false, true)) {
                    UserAgentProvider.scope.launch {
                        UserAgentRefreshAction(appContext)()
                    }
                }
            }

            // VPN detection
            val vpnActive = try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val active = cm?.activeNetwork
                val caps = cm?.getNetworkCapabilities(active)
                // The transport flag on the active network is checked first. The interface scan
                // below runs only when that flag is absent or capabilities are unavailable.
                if (caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) {
                    true
                } else {
                    // Fallback: inspect network interfaces for tunN/pptp/ppp
                    val interfaces = NetworkInterface.getNetworkInterfaces()
                    var found = false
                    // getNetworkInterfaces can return null, so the loop condition compares with
                    // true. The first name containing one of the substrings ends the scan.
                    while (interfaces?.hasMoreElements() == true) {
                        val nif = interfaces.nextElement()
                        val name = nif.name.lowercase(Locale.ROOT)
                        if (name.contains("tun") || name.contains("ppp") || name.contains("pptp")) {
                            found = true
                            break
                        }
                    }
                    found
                }
            } catch (e: Exception) {
                Logger.logInfo("DeviceToken", "Error detecting VPN status: ${e.message}")
                false
            }

            val volumeLevel = try {
                val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                val cur = audio?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
                val max = audio?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
                // The volume is a truncated percentage: a current level of 7 with a maximum of 15
                // gives 46. A maximum of 0, including a missing audio service, yields 0 instead of
                // dividing by zero.
                if (max > 0) ((cur.toFloat() / max) * 100).toInt() else 0
            } catch (e: Exception) {
                Logger.logInfo("DeviceToken", "getVolumeLevel: ${e.message}")
                0
            }

            val tz = try { TimeZone.getDefault().id } catch (e: Exception) { "UTC" }

            val simOperator = try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                // An empty SIM operator name is reported as null, so callers never see "".
                tm?.simOperatorName?.takeIf { it.isNotEmpty() }
            } catch (e: Exception) {
                Logger.logInfo("DeviceToken", "SimOperator: ${e.message}")
                null
            }

            val mnc = try {
                val opRaw = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator
                // simOperator is the 3-digit MCC followed by a 2- or 3-digit MNC. For example,
                // "310260" gives an MNC of "260" and "31026" gives "26". Any other length gives a
                // null MNC, whereas the MCC below only needs at least 3 characters.
                when (opRaw?.length) {
                    5, 6 -> opRaw.substring(3)
                    else -> null
                }
            } catch (e: Exception) {
                Logger.logInfo("DeviceToken", "getMobileNetworkCode: ${e.message}")
                null
            }
            val mcc = try {
                val opRaw = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator
                if (opRaw != null && opRaw.length >= 3) opRaw.take(3) else null
            } catch (e: Exception) {
                Logger.logInfo("DeviceToken", "getMobileCountryCode: ${e.message}")
                null
            }

            val diskFree = try {
                val stat = StatFs(Environment.getDataDirectory().path)
                // Free bytes on the data partition are the available blocks times the block size:
                // 1,000 blocks of 4,096 bytes give 4,096,000.
                stat.availableBlocksLong * stat.blockSizeLong
            } catch (e: Exception) {
                Logger.logInfo("DeviceToken", "getDiskFreeSize: ${e.message}")
                0L
            }

            val connectionType = try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
                // The order of the checks decides the answer when a network has several
                // transports, so Wi-Fi wins over cellular. Missing capabilities fall through to
                // "none".
                when {
                    caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> "wifi"
                    caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "cellular"
                    caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> "ethernet"
                    caps?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) == true -> "bluetooth"
                    else -> "none"
                }
            } catch (e: Exception) {
                Logger.logInfo("DeviceToken", "getConnectionType: ${e.message}")
                "none"
            }

            val cellularNetworkType = try {
                // Reading dataNetworkType needs READ_PHONE_STATE. Without that permission the
                // value is null and TelephonyManager is never queried.
                val hasPhone = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                if (!hasPhone) null else {
                    val tel = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    tel?.let { networkTypeName(it.dataNetworkType) }
                }
            } catch (e: Exception) {
                Logger.logInfo("DeviceToken", "getCellularNetworkType: ${e.message}")
                null
            }

            val carrierName = try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                // This is the name of the network currently registered, which can differ from the
                // SIM operator name read earlier, for example while roaming.
                tm?.networkOperatorName?.takeIf { it.isNotEmpty() }
            } catch (e: Exception) {
                Logger.logInfo("DeviceToken", "getCarrier: ${e.message}")
                null
            }

            val batteryLevel = try {
                // Registering with a null receiver only returns the last sticky battery intent;
                // nothing stays registered. A level of 45 on a scale of 100 gives 45, and missing
                // extras (-1) give 0.
                val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                val level = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
                val scale = batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
                if (level >= 0 && scale > 0) ((level.toFloat() / scale.toFloat()) * 100).toInt() else 0
            } catch (e: Exception) {
                Logger.logInfo("DeviceToken", "getBatteryLevel: ${e.message}")
                0
            }

            // Static fields are copied from staticData as-is. Both flags are read from TrackingFlags
            // at the moment of this call.
            return TokenData(
                os = staticData.os,
                osVersion = staticData.osVersion,
                apiVersion = staticData.apiVersion,
                vpn = vpnActive,
                gaid = staticData.gaid,
                appset = staticData.appset,
                limitAdTracking = staticData.limitAdTracking,
                vuid = staticData.vuid,
                doNotSell = TrackingFlags.doNotSell,
                consent = TrackingFlags.consent,
                tcfGdprApplies = consent.gdprApplies,
                tcfConsentString = consent.tcfConsentString,
                tcfAdditionalConsent = consent.tcfAdditionalConsent,
                volume = volumeLevel,
                timezone = tz,
                simOperator = simOperator,
                mobileNetworkCode = mnc,
                mobileCountryCode = mcc,
                make = staticData.make,
                model = staticData.model,
                freeDiskSize = diskFree,
                connectionType = connectionType,
                cellularNetworkType = cellularNetworkType,
                carrier = carrierName,
                bootTime = staticData.bootTime,
                appVersion = staticData.appVersion,
                batteryLevel = batteryLevel,
                // userAgent: cached value; a stale one triggers the background refresh above
                userAgent = cachedUserAgent
            )
        }

        @JvmStatic
        fun networkTypeName(type: Int): String = try {
            val fields = TelephonyManager::class.java.declaredFields
            fields.firstOrNull {
                it.name.startsWith("NETWORK_TYPE_") && it.type == Int::class.javaPrimitiveType &&
                    (try { it.getInt(null) == type } catch (e: Exception) { false })
            }?.name
                ?: "NETWORK_TYPE_UNKNOWN_$type"
        } catch (e: Exception) {
            Logger.logInfo("DeviceToken", "getNetworkTypeName: ${e.message}")
            "NETWORK_TYPE_UNKNOWN_$type"
        }
    }
}
