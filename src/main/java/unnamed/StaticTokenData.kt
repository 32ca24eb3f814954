/*
 * Holds per-device values, such as advertising identifiers and boot time, as one immutable record.
 */
package unnamed

data class StaticTokenData(
    val os: String,
    val osVersion: String,
    val apiVersion: Int,
    val make: String,
    val model: String,
    val appVersion: String,
    val bootTime: Long,
    val gaid: String?,
    val appset: String?,
    val limitAdTracking: Boolean,
    val vuid: String,
)
