/*
 * Holds one font result for each text element of a native ad.
 */
package unnamed

internal class AdTextSet(
    val brandName: FontResult,
    val sponsoredLabel: FontResult,
    val sponsoredBadgeText: FontResult,
    val title: FontResult,
    val description: FontResult,
    val ctaButton: FontResult,
)
