/*
 * Holds a context and an adapter config and passes both to MediationManager when initialize runs.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.models.AdapterConfig

internal class AdapterInitializer(
    private val context: Context,
    private val adapterConfig: AdapterConfig?,
) {
    /** Entry point for configuring and running a mediation adapter. */
    internal suspend fun initialize() {
        MediationManager.initializeAdapter(context, adapterConfig!!)
    }
}
