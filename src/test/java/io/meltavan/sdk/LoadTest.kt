/*
 * Robolectric tests of native ad loading against the local server: a load through the auction and
 * the vlcBidder bidder, no-fill and refused loads, an unparseable payload, and a size and template
 * mismatch. Every ad is built through ad(), which adds a prompt that must reach the auction
 * request, and awaitEvent polls the received requests for an event carrying a given type's code.
 */
package io.meltavan.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AdEventType
import unnamed.AdTemplate
import unnamed.InitManager

@RunWith(RobolectricTestRunner::class)
class LoadTest {
    @get:Rule val server = StandIn()

    private fun ad(unit: String) = nativeAd(unit) { withPrompt("Which coffee beans?") }

    /**
     * The match is done on raw JSON text, so it only works while event_code is written with no
     * space after the colon.
     */
    private fun awaitEvent(type: AdEventType) = idleUntil {
        server.received().any { it.path == "/events" && it.body.contains("\"event_code\":${type.code}") }
    }

    @Test fun loadsAdThroughAuctionAndVlcBidder() {
        assertNull(init().error)
        val r = load(ad("demo-native"))
        val auction = server.received().single { it.path == "/v2/mobile/load" }.body
        assertTrue(auction, auction.contains("\"prompt\":\"Which coffee beans?\"") && auction.contains("\"adSize\":\"M\""))
        // The bidding token must be vlc_token_ followed by digits, an underscore and exactly four
        // digits.
        assertTrue(auction, Regex("\"biddingTokens\":\\{\"vlcBidder\":\"vlc_token_\\d+_\\d{4}\"}").containsMatchIn(auction))
        val ad = r.loaded.single()
        assertTrue(r.onMain)
        assertEquals("Fresh roast coffee beans", ad.data.title)
        assertEquals("Order now", ad.data.callToAction)
        assertEquals(AdTemplate.M1, ad.nativeAdExtended.adTemplateId)
    }

    @Test fun noFillAndRefusedLoads() {
        // Forcing the state back to NOT_INITIALIZED makes the first load fail; init then runs for
        // the rest of the test.
        InitManager.setState(InitManager.InitState.NOT_INITIALIZED)
        assertEquals(2007, load(ad("demo-native")).errors.single().code)
        assertNull(init().error)
        val ad = ad("no-such-unit")
        val first = Recorder()
        val second = Recorder()
        // Two loads on the same ad back to back for an unknown unit. Each recorder must get
        // exactly one error, with a different code for each, and both on the main thread.
        ad.loadAd(first)
        ad.loadAd(second)
        idleUntil { first.errors.size + second.errors.size == 2 }
        assertEquals(2006, first.errors.single().code)
        assertEquals(2007, second.errors.single().code)
        assertTrue(first.onMain && second.onMain)
    }

    @Test fun unparseablePayloadEndsWaterfall() {
        assertNull(init().error)
        val error = load(ad("demo-native-unparseable")).errors.single()
        assertEquals(2007, error.code)
        assertEquals("All mediation networks failed to load an ad", error.message)
        // Besides the error sent to the listener, a network load failure event must also be
        // posted.
        awaitEvent(AdEventType.NATIVE_AD_NETWORK_LOAD_FAILED)
    }

    @Test fun sizeTemplateMismatchIsReported() {
        assertNull(init().error)
        val ad = load(ad("demo-native-size-mismatch")).loaded.single()
        // The ad still loads, with template L1 even though it was requested at the default size M,
        // and the mismatch must be reported as an event.
        assertEquals(AdTemplate.L1, ad.nativeAdExtended.adTemplateId)
        awaitEvent(AdEventType.NATIVE_AD_LOAD_SIZE_TEMPLATE_MISMATCH)
    }
}
