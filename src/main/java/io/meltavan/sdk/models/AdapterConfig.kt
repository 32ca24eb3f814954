/*
 * Describes one adapter as a Gson-mapped record whose JSON keys are fixed by the annotations; the
 * Kotlin defaults apply when it is built in code.
 */
package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

data class AdapterConfig(
    @SerializedName("key")
    val key: String,
    @SerializedName("className")
    val className: String,
    @SerializedName("enabled")
    val enabled: Boolean = true,
    @SerializedName("priority")
    val priority: Int = 0,
    @SerializedName("initParams")
    val initParams: Map<String, Any> = emptyMap()
)
