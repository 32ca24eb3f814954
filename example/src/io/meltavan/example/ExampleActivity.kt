/*
 * Example app: initialises the SDK with an app key, loads one native ad of the given ad unit, size
 * and prompt, and shows it with createAdView under a status line. Options come as intent extras.
 */
package io.meltavan.example

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.meltavan.sdk.MeltaVan
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest

/**
 * Builds a vertical layout with the status line first and the ad view added under it once an ad
 * loads. Its fields are left public so ExampleRun can read the status, the ad view, the impression
 * count and the done flag.
 */
class ExampleActivity : AppCompatActivity() {
    lateinit var status: TextView
    private lateinit var content: LinearLayout
    /**
     * Holds the ad created in loadAd; it is assigned before any load callback can arrive.
     */
    var nativeAd: VelocityNativeAd? = null
    var adView: VelocityNativeAdView? = null
    var impressions = 0
    /**
     * Becomes true on init failure, load failure or load success, but not on an impression;
     * ExampleRun polls it to know when the first outcome has arrived.
     */
    var done = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so the views created afterwards use the Material
        // light theme.
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        status = TextView(this).apply { text = "Initialising…" }
        content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(status) }
        setContentView(content)
        val appKey = intent.getStringExtra(APP_KEY) ?: "demo-app-key"
        MeltaVan.initSDK(applicationContext, MeltaVanInitRequest(appKey), object : MeltaVanInitListener {
            // The ad request starts only after init succeeds, and the listener receives this
            // result on the main thread.
            override fun onInitSuccess() = loadAd()
            override fun onInitFailure(error: MeltaVanError) = show("Init failed: ${error.code} ${error.message}")
        })
    }

    private fun loadAd() {
        // The extra must be exactly XS, S, M or L (case-sensitive); any other name makes valueOf
        // throw, and a missing extra falls back to M.
        val size = VelocityNativeAdViewSize.valueOf(intent.getStringExtra(AD_SIZE) ?: "M")
        val request = VelocityNativeAdViewRequest.Builder(intent.getStringExtra(AD_UNIT) ?: "demo-native", size)
            .apply { withPrompt(intent.getStringExtra(AD_PROMPT)) }
            .build()
        status.text = "Loading ad…"
        nativeAd = VelocityNativeAd(request).apply {
            loadAd(object : VelocityNativeAdListener {
                override fun onAdLoaded(ad: VelocityNativeAd) {
                    // createAdView may return null; only a non-null view is added to the layout,
                    // and the status text reports which case happened.
                    adView = ad.createAdView(this@ExampleActivity)?.also { content.addView(it) }
                    show(if (adView != null) "Ad shown" else "Ad loaded, but no view was created")
                }
                override fun onAdFailedToLoad(error: MeltaVanError) = show("No ad: ${error.code} ${error.message}")
                // Counts impressions without touching the status line or the done flag.
                override fun onAdImpression(ad: VelocityNativeAd) { impressions++ }
                override fun onAdClicked(ad: VelocityNativeAd) {}
            })
        }
    }

    /**
     * Every terminal outcome goes through here, so the status text and the done flag always change
     * together.
     */
    private fun show(text: String) {
        status.text = text
        done = true
    }

    companion object {
        const val APP_KEY = "appKey"
        const val AD_UNIT = "adUnit"
        const val AD_SIZE = "adSize"
        const val AD_PROMPT = "adPrompt"
    }
}
