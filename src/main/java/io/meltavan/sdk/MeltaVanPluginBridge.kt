/*
 * Lets a plugin record its type and version on InitManager's shared fields and logs them at debug
 * level. @JvmStatic makes setPluginInfo a static method in Java.
 */
package io.meltavan.sdk

import unnamed.InitManager
import unnamed.Logger

/**
 * Bridge for plugins to pass plugin metadata to the SDK.
 */
object MeltaVanPluginBridge {

    /**
     * Stores the plugin type and version and logs them.
     *
     * @param type Plugin type
     * @param version Plugin version
     */
    @JvmStatic
    fun setPluginInfo(type: String, version: String) {
        // A later call replaces both values.
        InitManager.pluginType = type
        InitManager.pluginVersion = version
        Logger.logDebug("", "Plugin info set: type=$type, version=$version")
    }
}
