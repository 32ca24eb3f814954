package unnamed

/**
 * One "clump" of the typing animation: a small string appended to the visible
 * text and the pause AFTER it.
 */
internal data class Clump(val text: String, val pauseAfterMs: Long)
