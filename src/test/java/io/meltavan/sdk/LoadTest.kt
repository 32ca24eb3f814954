package io.meltavan.sdk

import android.os.Looper
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInAdServer
import unnamed.AdEventType
import unnamed.AdTemplate
import unnamed.InitManager

@RunWith(RobolectricTestRunner::class)
class LoadTest {
    private lateinit var server: StandInAdServer

    private class Recorder : VelocityNativeAdListener {
        val loaded = mutableListOf<VelocityNativeAd>()
        val errors = mutableListOf<MeltaVanError>()
        var onMain = true
        private fun note() { onMain = onMain && Looper.myLooper() == Looper.getMainLooper() }
        override fun onAdLoaded(ad: VelocityNativeAd) { note(); loaded += ad }
        override fun onAdFailedToLoad(error: MeltaVanError) { note(); errors += error }
        override fun onAdImpression(ad: VelocityNativeAd) {}
        override fun onAdClicked(ad: VelocityNativeAd) {}
    }

    @Before fun setUp() {
        server = StandInAdServer.start(0)
        System.setProperty("meltavan.server.url", server.url())
    }

    @After fun tearDown() {
        server.close()
        System.clearProperty("meltavan.server.url")
    }

    private fun await(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun init() {
        var done = false
        MeltaVan.initSDK(RuntimeEnvironment.getApplication(), MeltaVanInitRequest("demo-app-key"),
            object : MeltaVanInitListener {
                override fun onInitSuccess() { done = true }
                override fun onInitFailure(error: MeltaVanError) = throw AssertionError(error.toString())
            })
        await { done }
    }

    private fun ad(unit: String, size: VelocityNativeAdViewSize = VelocityNativeAdViewSize.M) =
        VelocityNativeAd(VelocityNativeAdViewRequest.Builder(unit, size).withPrompt("Which coffee beans?").build())

    private fun load(ad: VelocityNativeAd) = Recorder().also { ad.loadAd(it); await { it.loaded.size + it.errors.size > 0 } }

    private fun awaitEvent(type: AdEventType) = await {
        server.received().any { it.path == "/events" && it.body.contains("\"event_code\":${type.code}") }
    }

    @Test fun loadsAdThroughAuctionAndVlcBidder() {
        init()
        val r = load(ad("demo-native"))
        val auction = server.received().single { it.path == "/v2/mobile/load" }.body
        assertTrue(auction, auction.contains("\"prompt\":\"Which coffee beans?\"") && auction.contains("\"adSize\":\"M\""))
        assertTrue(auction, Regex("\"biddingTokens\":\\{\"vlcBidder\":\"vlc_token_\\d+_\\d{4}\"}").containsMatchIn(auction))
        val ad = r.loaded.single()
        assertTrue(r.onMain)
        assertEquals("Fresh roast coffee beans", ad.data.title)
        assertEquals("Order now", ad.data.callToAction)
        assertEquals(AdTemplate.M1, ad.nativeAdExtended.adTemplateId)
    }

    @Test fun noFillAndRefusedLoads() {
        InitManager.setState(InitManager.InitState.NOT_INITIALIZED)
        assertEquals(2007, load(ad("demo-native")).errors.single().code)
        init()
        val ad = ad("no-such-unit")
        val first = Recorder()
        val second = Recorder()
        ad.loadAd(first)
        ad.loadAd(second)
        await { first.errors.size + second.errors.size == 2 }
        assertEquals(2006, first.errors.single().code)
        assertEquals(2007, second.errors.single().code)
        assertTrue(first.onMain && second.onMain)
    }

    @Test fun unparseablePayloadEndsWaterfall() {
        init()
        val error = load(ad("demo-native-unparseable")).errors.single()
        assertEquals(2007, error.code)
        assertEquals("All mediation networks failed to load an ad", error.message)
        awaitEvent(AdEventType.NATIVE_AD_NETWORK_LOAD_FAILED)
    }

    @Test fun sizeTemplateMismatchIsReported() {
        init()
        val ad = load(ad("demo-native-size-mismatch")).loaded.single()
        assertEquals(AdTemplate.L1, ad.nativeAdExtended.adTemplateId)
        awaitEvent(AdEventType.NATIVE_AD_LOAD_SIZE_TEMPLATE_MISMATCH)
    }
}
