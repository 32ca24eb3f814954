/*
 * Gson model of an ad request response, with every field nullable and defaulted, so missing JSON
 * keys leave nulls rather than failing parsing.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class AdResponse(
    @SerializedName("requestId")
    val requestId: String? = null,

    @SerializedName("ads")
    val ads: List<NetworkAdResponse>? = null,

    @SerializedName("auctionMetadata")
    val auctionMetadata: AuctionMetadata? = null,

    @SerializedName("adsConfig")
    val adsConfig: Map<String, Any>? = null,

    @SerializedName("genericParams")
    val genericParams: Map<String, String>? = null
) {
    /**
     * False both when ads is null and when it is an empty list.
     */
    fun hasAds(): Boolean = !ads.isNullOrEmpty()
}
