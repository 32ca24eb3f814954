package unnamed

/** Splits an ad unit id into its "/"-separated levels; depth is their count, at least 1. */
internal object AdUnitIdParser {
    fun parse(adUnitId: String): List<String> = adUnitId.split('/').filter { it.isNotEmpty() }
    fun parseDepth(adUnitId: String): Int = parse(adUnitId).size.coerceAtLeast(1)
}
