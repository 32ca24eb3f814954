package unnamed

/** One theme's colours as Android colour ints, as the binder applies them. */
internal class ResolvedAdColors(
    val cardBackground: Int,
    val sponsoredLabelText: Int,
    val titleText: Int,
    val descriptionText: Int,
    val brandText: Int,
    val sponsoredBadgeBackground: Int,
    val sponsoredBadgeText: Int,
    val ctaBackground: Int,
    val ctaText: Int,
    val ctaBorder: Int,
    val chevronIconTint: Int,
    val brandIconBorder: Int,
    val cardBorder: Int,
)
