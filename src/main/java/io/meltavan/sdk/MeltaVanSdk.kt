/*
 * The public SDK surface that MeltaVan implements.
 */
package io.meltavan.sdk

import android.content.Context
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanInitRequest

/**
 * Declares the SDK's entry points: asynchronous initialization with an app key and a result
 * listener, then a nullable user id, two privacy flags and init-state and version queries.
 */
interface MeltaVanSdk {
    fun initSDK(context: Context, initRequest: MeltaVanInitRequest, listener: MeltaVanInitListener)
    fun setUserId(userId: String?)
    fun isInitialized(): Boolean
    fun setDoNotSell(doNotSell: Boolean)
    fun setConsent(consent: Boolean)
    fun getSdkVersion(): String
}
