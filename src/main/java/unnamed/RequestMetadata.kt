/*
 * Gson payload describing the calling device and SDK, with serialized names matching the property
 * names. Timestamp and timezone defaults are taken when each instance is built, and mobileMetadata
 * must always be given.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import java.util.TimeZone

data class RequestMetadata(
    @SerializedName("platform")
    val platform: String = "android",
    @SerializedName("sdkVersion")
    val sdkVersion: String = "1.0.0",
    @SerializedName("userLocale")
    val userLocale: String = "en-US",
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis(),
    @SerializedName("timezone")
    val timezone: String = TimeZone.getDefault().id,
    @SerializedName("mobileMetadata")
    val mobileMetadata: MobileMetadata
)
