package unnamed

/** Per-ad switches from the auction response's adsConfig. */
internal class AdExtras(private val values: Map<String, Any>) {
    val clickOpenMode: String get() = values["clickOpenMode"] as? String ?: ""
    fun isEnabled(key: String): Boolean = values[key] as? Boolean ?: true

    companion object {
        val DEFAULT = AdExtras(emptyMap())
    }
}
