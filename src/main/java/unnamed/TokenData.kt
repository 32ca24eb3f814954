/*
 * Gson-serializable snapshot of device, network, privacy-consent and app state, where each Kotlin
 * property is written under the short JSON key given by its @SerializedName.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Nullable properties hold values that may be unavailable or unset, such as the consent flags and
 * carrier fields. Only userAgent defaults to null, so every other property must be passed
 * explicitly. Changing an annotation string changes the JSON key.
 */
data class TokenData(
    @SerializedName("os") val os: String,
    @SerializedName("os_version") val osVersion: String,
    @SerializedName("api_version") val apiVersion: Int,
    @SerializedName("vpn") val vpn: Boolean,
    @SerializedName("gaid") val gaid: String?,
    @SerializedName("appset") val appset: String?,
    @SerializedName("lat") val limitAdTracking: Boolean,
    @SerializedName("vuid") val vuid: String,
    @SerializedName("do_not_sell") val doNotSell: Boolean?,
    @SerializedName("consent") val consent: Boolean?,
    @SerializedName("tcfga") val tcfGdprApplies: Boolean?,
    @SerializedName("tcfs") val tcfConsentString: String?,
    @SerializedName("tcfac") val tcfAdditionalConsent: String?,
    @SerializedName("vol") val volume: Int,
    @SerializedName("tz") val timezone: String,
    @SerializedName("sim") val simOperator: String?,
    @SerializedName("mnc") val mobileNetworkCode: String?,
    @SerializedName("mcc") val mobileCountryCode: String?,
    @SerializedName("make") val make: String,
    @SerializedName("model") val model: String,
    @SerializedName("dfs") val freeDiskSize: Long,
    @SerializedName("cont") val connectionType: String,
    @SerializedName("nett") val cellularNetworkType: String?,
    @SerializedName("carrier") val carrier: String?,
    @SerializedName("bt") val bootTime: Long,
    @SerializedName("app_version") val appVersion: String,
    @SerializedName("batl") val batteryLevel: Int,
    @SerializedName("user_agent") val userAgent: String? = null,
)
