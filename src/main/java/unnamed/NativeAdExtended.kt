package unnamed

import io.meltavan.sdk.models.NativeAd

/**
 * A loaded native ad together with its id, template, expand button and
 * click tracking URLs.
 */
internal data class NativeAdExtended(
    val data: NativeAd,
    val id: String,
    val adTemplateId: AdTemplate? = null,
    val expandButton: String? = null,
    val clickTracking: List<String> = emptyList()
)
