/*
 * Keeps the latest server config map in memory, persists it as JSON and serves its values through
 * the ConfigReader base class. storeConfig applies the map before writing it, so a serialization
 * failure leaves the new values live but unsaved. Each apply also adds or removes a log writer in
 * every registered holder, according to debugMode.
 */
package unnamed

import io.meltavan.sdk.tools.GsonProvider
import java.util.concurrent.CopyOnWriteArrayList

class RemoteConfigStore private constructor() : ConfigReader("VelocityRemoteConfig") {
    companion object {
        // ── Internal state ───────────────────────────────────────────────────
        private const val KEY_CONFIG = "velocity_remote_config"
        /**
         * Single shared instance, used by applyConfig to read typed values from the current map.
         */
        val INSTANCE = RemoteConfigStore()
        /**
         * Volatile, so a map replaced on one thread is seen by readers on other threads.
         */
        @Volatile
        var CONFIG: Map<String, Any?> = emptyMap()
        /**
         * Copy-on-write, so applyConfig can iterate while holders are added or removed.
         */
        val LISTENERS: MutableList<LogForwarderHolder> = CopyOnWriteArrayList<LogForwarderHolder>()

        /**
         * Store the latest remote config payload and persist it when available.
         *
         * @param conf Remote config key-value map from the server, or `null`.
         */
        fun storeConfig(conf: Map<String, Any?>?) {
            conf ?: run {
                Logger.logDebug(
                tag = "",
                msg = "Received null config from server, skip store it",
                )
                return
            }
            applyConfig(conf)
            val json = try {
                GsonProvider.getGson().toJson(conf)
            } catch (e: Exception) {
                Logger.logInfo(
                tag = "",
                msg = "SdkPreferences: failed to serialize object for key '$KEY_CONFIG': ${e.message}",
                )
                return
            }
            PrefsStore.putString(KEY_CONFIG, json)
        }

        /**
         * Apply remote config values to the local environment.
         *
         * The `debugMode` value updates the local debug flag and the log writer of each registered holder.
         *
         * @param conf Remote config key-value map from the server.
         */
        fun applyConfig(conf: Map<String, Any?>) {
            CONFIG = conf
            Logger.logDebug(
            tag = "",
            msg = "Remote config applied with ${conf.size} key(s)",
            )
            val debugMode = INSTANCE.getBoolean("debugMode")
            DebugFlags.enabled = debugMode
            for (holder in LISTENERS) {
                // With debug on, a holder gets a writer only if it has none, so repeated applies
                // never register duplicates. With debug off, its writer is unregistered and
                // cleared.
                if (debugMode) {
                    if (holder.value == null) {
                        val writer = LogForwarder()
                        holder.value = writer
                        Logger.addListener(writer)
                    }
                } else {
                    holder.value?.let { Logger.removeListener(it) }
                    holder.value = null
                }
            }
        }
    }

    /**
     * Resolves keys against the last applied map; absent keys give null.
     */
    override fun getRawValue(key: String): Any? {
        return CONFIG[key]
    }
}
