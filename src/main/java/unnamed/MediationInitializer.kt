package unnamed

import android.content.Context
import io.meltavan.sdk.models.AdapterConfig
import io.meltavan.sdk.models.MediationConfig
import kotlinx.coroutines.coroutineScope

/** Runs initializeAllBlock for a mediation config, initializing each adapter through initializeAdapter. */
internal class MediationInitializer(
    private val config: MediationConfig?,
    private val initializeAdapter: suspend (Context, AdapterConfig) -> Unit
) {
    suspend fun initializeAll(context: Context) = coroutineScope { initializeAllBlock(config, context, initializeAdapter) }
}
