/*
 * Receives the outcome of MeltaVan.initSDK on the main thread.
 */
package io.meltavan.sdk.listeners

import io.meltavan.sdk.models.MeltaVanError

interface MeltaVanInitListener {
    fun onInitSuccess()
    fun onInitFailure(error: MeltaVanError)
}
