package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

/** Gson-mapped mediation settings from the init response. */
data class MediationConfig(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("tokenTimeoutMs")
    val tokenTimeoutMs: Long = 200L,
    @SerializedName("adapters")
    val adapters: List<AdapterConfig> = emptyList()
)
