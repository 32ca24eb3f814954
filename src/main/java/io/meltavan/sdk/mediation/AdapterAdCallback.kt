package io.meltavan.sdk.mediation

/** Told by an adapter when a network ad load fails. */
interface AdapterAdCallback<T> {
    fun onAdFailed(error: String)
}
