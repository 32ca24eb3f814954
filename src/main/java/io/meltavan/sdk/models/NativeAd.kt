/*
 * Carries the text, link and image fields of one native ad, and turns its large image template
 * into a concrete URL. The two getLargeImageUrl overloads share one path: the no-argument form
 * passes the companion defaults to the sized form. The sized form substitutes placeholders only
 * when at least one is present.
 */
package io.meltavan.sdk.models

/**
 * Native ad model.
 *
 * The large image URL may be a template; [getLargeImageUrl] returns it sized, by default with
 * [DEFAULT_LARGE_IMAGE_WIDTH] x [DEFAULT_LARGE_IMAGE_HEIGHT].
 */
data class NativeAd(
    val adId: String,
    val title: String,
    val description: String,
    val callToAction: String,
    val advertiserName: String,
    val sponsoredLabel: String,
    val badgeLabel: String,
    val advertiserIconUrl: String,
    /** Template that may contain literal `{{width}}` and `{{height}}` placeholders. */
    private val largeImageUrl: String? = null,
    val squareImageUrl: String? = null,
    val clickUrl: String,
    val impressionUrl: String,
    val preliminaryText: String? = null
) {
    /**
     * The large image URL with the template placeholders substituted using the SDK default dimensions
     * ([DEFAULT_LARGE_IMAGE_WIDTH] x [DEFAULT_LARGE_IMAGE_HEIGHT]). Returns null if there is no
     * large image. If the URL has no placeholders it is returned as-is.
     */
    fun getLargeImageUrl(): String? = getLargeImageUrl(DEFAULT_LARGE_IMAGE_WIDTH, DEFAULT_LARGE_IMAGE_HEIGHT)

    /**
     * Checks only that the raw template exists, so it is true even when the template has no
     * placeholders.
     */
    internal fun containsLargeImage(): Boolean = largeImageUrl != null

    /**
     * The large image URL for an explicit size, substituting `{{width}}`/`{{height}}`.
     *
     * Dimensions must both be positive; otherwise the SDK default dimensions
     * ([DEFAULT_LARGE_IMAGE_WIDTH] x [DEFAULT_LARGE_IMAGE_HEIGHT]) are used. Returns null if there
     * is no large image; returns the URL unchanged if it has no placeholders.
     */
    fun getLargeImageUrl(width: Int, height: Int): String? {
        val template = largeImageUrl ?: return null
        // Both dimensions fall back together if either is not positive. For example, (300, 0)
        // yields 1920x640, so a valid width is never paired with a default height.
        val w = if (width > 0 && height > 0) width else DEFAULT_LARGE_IMAGE_WIDTH
        val h = if (width > 0 && height > 0) height else DEFAULT_LARGE_IMAGE_HEIGHT
        // A template with only one placeholder still gets that one filled, and the other replace
        // simply finds nothing.
        return if (template.contains("{{width}}") || template.contains("{{height}}")) {
            template
                .replace("{{width}}", w.toString())
                .replace("{{height}}", h.toString())
        } else {
            template
        }
    }

    companion object {
        const val DEFAULT_LARGE_IMAGE_WIDTH = 1920
        const val DEFAULT_LARGE_IMAGE_HEIGHT = 640
    }
}
