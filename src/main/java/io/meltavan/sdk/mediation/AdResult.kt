/*
 * Outcome of loadAd: either the winning ad with its adapter name and updated config, or a failure
 * message.
 */
package io.meltavan.sdk.mediation

import unnamed.LoadConfig

/**
 * Result from a mediation waterfall ad request
 */
internal sealed class AdResult {
    data class AdLoaded(
        val ad: Any?,
        val adapterName: String,
        val loadConfig: LoadConfig
    ) : AdResult()

    data class AdFailed(val error: String) : AdResult()
}
