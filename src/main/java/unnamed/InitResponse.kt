package unnamed

import com.google.gson.annotations.SerializedName
import io.meltavan.sdk.models.MediationConfig

/**
 * Models the init reply as read by Gson. sessionId and status are required, while config, message,
 * mediation settings and generic parameters are declared with null defaults.
 */
data class InitResponse(
    @SerializedName("sessionId")
    val sessionId: String,

    @SerializedName("status")
    val status: String,

    @SerializedName("config")
    val config: Map<String, Any?>? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("mediationConfig")
    val mediationConfig: MediationConfig? = null,

    @SerializedName("genericParams")
    val genericParams: Map<String, String>? = null
)
