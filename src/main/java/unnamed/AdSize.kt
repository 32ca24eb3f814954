package unnamed

/** Requested native ad view size as sent to the server. */
enum class AdSize { XS, S, M, L }
