package io.meltavan.sdk.mediation

/** Told by an adapter when its initialization ends. */
interface AdapterInitCallback {
    fun onSuccess()
    fun onFailure(error: String)
}
