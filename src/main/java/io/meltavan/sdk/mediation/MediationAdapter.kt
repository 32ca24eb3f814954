/*
 * Defines what a mediation network adapter provides: its name and versions, and initialization
 * reported through AdapterInitCallback. It loads ads either by ad unit, with failures reported
 * through AdapterAdCallback, or synchronously from a payload as AdPayloadResult, and it also
 * returns a token string.
 */
package io.meltavan.sdk.mediation

import android.content.Context

/** A mediation network adapter producing ads of type T. */
interface MediationAdapter<T> {
    val adapterName: String
    val adapterVersion: String
    val networkSdkVersion: String
    fun initialize(context: Context, initParams: Map<String, Any?>, callback: AdapterInitCallback)
    fun isInitialized(): Boolean
    fun loadNativeAd(context: Context, adUnitId: String, params: Map<String, Any?>, callback: AdapterAdCallback<T>)
    fun loadNativeAdFromPayload(context: Context, adPayload: String): AdPayloadResult<T>
    fun getToken(context: Context, params: Map<String, Any?>): String
    fun destroy()
}
