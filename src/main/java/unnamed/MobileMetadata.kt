package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Mobile-specific metadata
 */
data class MobileMetadata(
    @SerializedName("bundleId")
    val bundleId: String,

    @SerializedName("deviceToken")
    val deviceToken: String? = null,

    @SerializedName("pluginType")
    val pluginType: String? = null,

    @SerializedName("pluginVersion")
    val pluginVersion: String? = null
)
