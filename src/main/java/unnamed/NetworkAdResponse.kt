/*
 * Gson model of one ad in a response: network and adPayload are declared non-null, priority and
 * bidPrice optional, payload kept as raw JSON.
 */
package unnamed

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class NetworkAdResponse(
    @SerializedName("network")
    val network: String,

    @SerializedName("priority")
    val priority: Int? = null,

    @SerializedName("bidPrice")
    val bidPrice: Double? = null,

    @SerializedName("adPayload")
    val adPayload: JsonObject
)
