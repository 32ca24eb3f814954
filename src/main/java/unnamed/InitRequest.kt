/*
 * Gson body for initialization; userId is written under the key publisherUserId and defaults to
 * null.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class InitRequest(
    @SerializedName("appKey") val appKey: String,
    @SerializedName("publisherUserId") val userId: String? = null,
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("metadata") val metadata: RequestMetadata,
)
