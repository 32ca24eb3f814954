/*
 * Describes one ad load request and carries its accumulating result. mergeLoadResult returns a new
 * copy whose loadResult combines a patch with the result already stored.
 */
package unnamed

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize

data class LoadConfig(
    val adType: AdType,
    val adUnitId: String? = null,
    val adUnitDepth: Int? = null,
    val velocityNativeAdViewSize: VelocityNativeAdViewSize? = null,
    val loadResult: LoadResult? = null
) {

    fun mergeLoadResult(patch: LoadResult): LoadConfig {
        val currentLoad = loadResult
        val nextLoad = if (currentLoad != null) {
            // The patch wins field by field. A null id or template, or an empty map, keeps the
            // stored value, so a null patch requestId over a stored "r1" yields "r1". The maps are
            // never merged key by key.
            patch.copy(
                requestId       = patch.requestId       ?: currentLoad.requestId,
                adTemplateId    = patch.adTemplateId    ?: currentLoad.adTemplateId,
                genericParams   = patch.genericParams.ifEmpty { currentLoad.genericParams }
            )
        } else {
            patch
        }

        return copy(loadResult = nextLoad)
    }

    data class LoadResult(
        val requestId: String? = null,
        val adTemplateId: AdTemplate? = null,
        val genericParams: Map<String, String> = emptyMap(),
    )

}
