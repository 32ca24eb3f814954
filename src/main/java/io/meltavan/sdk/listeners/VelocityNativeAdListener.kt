package io.meltavan.sdk.listeners

import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd

/** Receives a native ad's load result and its impression and click. */
interface VelocityNativeAdListener {
    fun onAdLoaded(ad: VelocityNativeAd)
    fun onAdFailedToLoad(error: MeltaVanError)
    fun onAdImpression(ad: VelocityNativeAd)
    fun onAdClicked(ad: VelocityNativeAd)
}
