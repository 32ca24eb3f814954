/*
 * Exposes the public SDK singleton, which forwards initialization, user ID, consent and
 * do-not-sell calls to the shared InitManager. Every caller therefore acts on that single state.
 */
package io.meltavan.sdk

import android.content.Context
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanInitRequest
import unnamed.InitManager

/**
 * Velocity Ads SDK singleton.
 */
object MeltaVan : MeltaVanSdk {

    private val core = InitManager

    /**
     * Initialize the SDK.
     */
    override fun initSDK(
        context: Context,
        initRequest: MeltaVanInitRequest,
        listener: MeltaVanInitListener
    ) {
        core.initSDK(context, initRequest, listener)
    }

    override fun setUserId(userId: String?) = core.setUserId(userId)

    /**
     * True only when InitManager reports INITIALIZED; any other state reads as false.
     */
    override fun isInitialized(): Boolean =
        core.getInitState() == InitManager.InitState.INITIALIZED

    override fun setDoNotSell(doNotSell: Boolean) {
        core.setDoNotSell(doNotSell)
    }

    override fun setConsent(consent: Boolean) {
        core.setConsent(consent)
    }

    /**
     * Returns the SDK version string.
     */
    override fun getSdkVersion(): String = SdkVersion.VERSION
}
