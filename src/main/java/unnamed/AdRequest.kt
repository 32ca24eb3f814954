package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Ad request data class
 */
data class AdRequest(
    @SerializedName("appKey")
    val appKey: String,

    @SerializedName("publisherUserId")
    val userId: String? = null,

    @SerializedName("sessionId")
    val sessionId: String,

    @SerializedName("prompt")
    val prompt: String? = null,

    @SerializedName("aiResponse")
    val aiResponse: String? = null,

    @SerializedName("messages")
    val conversationHistory: List<Map<String, Any?>>? = null,

    @SerializedName("additionalContext")
    val additionalContext: String? = null,

    @SerializedName("adUnitId")
    val adUnitId: String,

    @SerializedName("adUnitDepth")
    val adUnitDepth: Int = 1,

    @SerializedName("adSize")
    val adSize: AdSize? = null,

    @SerializedName("adType")
    val adType: AdType,

    @SerializedName("biddingTokens")
    val biddingTokens: Map<String, String>? = null,

    @SerializedName("metadata")
    val metadata: RequestMetadata,

    @SerializedName("includePreliminaryText")
    val includePreliminaryText: Boolean? = null
)
