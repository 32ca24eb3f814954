package unnamed

/** Native ad templates; ordinal order (XS, then S, M, L) drives view types and view sizes. */
enum class AdTemplate { XS1, S1, M1, M2, L1, L2 }
