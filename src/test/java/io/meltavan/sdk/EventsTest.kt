/*
 * Robolectric tests of event reporting, impression and click tracking, and logging, all run
 * against the local server that the StandIn rule starts. Each test initializes the SDK, loads ads
 * through the shared helpers, and then pumps the main looper with idleUntil or idleFor until the
 * server has received the expected requests. Events are read back by parsing the bodies posted to
 * /events and filtering on the event_code inside each data object. Remote config is reset to an
 * empty map before and after every test, so that flags such as debugMode or clickOpenMode set by
 * one test cannot change the next.
 */
package io.meltavan.sdk

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import unnamed.AdEvent
import unnamed.AdType
import unnamed.ClickTrackingPing
import unnamed.EventDefaults
import unnamed.EventReporter
import unnamed.LoadConfig
import unnamed.LogListener
import unnamed.Logger
import unnamed.RemoteConfigStore

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    @get:Rule val server = StandIn()

    @Before
    fun setUp() { RemoteConfigStore.applyConfig(emptyMap()) }

    @After
    fun tearDown() { RemoteConfigStore.applyConfig(emptyMap()) }

    /**
     * The two-argument call inside resolves to the top-level load helper, not to this one. The
     * assertion fails at once if the load reported any error, so later checks always run on a
     * loaded ad.
     */
    private fun load(listener: Recorder): VelocityNativeAd =
        nativeAd().also { assertEquals(emptyList<MeltaVanError>(), load(it, listener).errors) }

    /** Data objects of the events the stand-in received, by event code. */
    private fun events(code: Int): List<JsonObject> = server.received().filter { it.path == "/events" }
        .map { JsonParser.parseString(it.body).asJsonObject }
        .filter { it["data"].asJsonObject["event_code"].asInt == code }.map { it["data"].asJsonObject }

    /**
     * Counts only GET requests to this exact path, so tests can require a tracking URL to be hit
     * an exact number of times and not merely at least once.
     */
    private fun gets(path: String) = server.received().count { it.method == "GET" && it.path == path }

    /**
     * setup() takes the activity through create, start and resume, so any view set as its content
     * is attached and laid out.
     */
    private fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Depth-first search for the first view with a click listener. A leaf without one fails the
     * ViewGroup cast, runCatching turns that failure into null so the search moves on to the next
     * sibling, and firstNotNullOf throws if no child matches.
     */
    private fun clickable(v: View): View = if (v.hasOnClickListeners()) v
        else (0 until (v as ViewGroup).childCount).firstNotNullOf { runCatching { clickable(v.getChildAt(it)) }.getOrNull() }

    @Test
    fun initAndLoadEventsArePostedWithTheBuiltPayload() {
        // The user id is set before init so that it appears in the event fields, and it is cleared
        // at the end so later tests do not carry it.
        MeltaVan.setUserId("user-7")
        init()
        load(Recorder())
        // Events are posted asynchronously, so the looper is pumped until events with both codes
        // this test expects after init and load have arrived.
        idleUntil { events(2).isNotEmpty() && events(5).isNotEmpty() }
        // The event type sits on the envelope of the first posted event, while the per-event
        // fields sit inside its data object.
        val body = JsonParser.parseString(server.received().first { it.path == "/events" }.body).asJsonObject
        assertEquals("sdk_event", body["event_type"].asString)
        val loaded = events(5).last()
        assertEquals(RuntimeEnvironment.getApplication().packageName, loaded["app_bundle_id"].asString)
        assertEquals("user-7", loaded["publisher_user_id"].asString)
        assertEquals("android", loaded["platform"].asString)
        assertEquals("demo-app-key", loaded["app_key"].asString)
        assertEquals("demo-native", loaded["ad_unit_id"].asString)
        // Both env and inventory are expected to hold the value the local server supplies, not a
        // value the app sets.
        assertEquals("stand-in", loaded["env"].asString)
        assertEquals("stand-in", loaded["inventory"].asString)
        assertTrue(loaded.has("vuid") && loaded.has("device_os"))
        MeltaVan.setUserId(null)
    }

    @Test
    fun halfVisibleAdViewFiresTheImpressionOnceAndUnregisterStopsIt() {
        init()
        val listener = Recorder()
        val act = activity()
        val first = load(listener)
        act.setContentView(first.createAdView(act))
        // The impression has to show up three ways: one listener callback, the event, and exactly
        // one GET to the ad's impression URL. The following idleFor(200) gives any duplicate time
        // to arrive before the count is checked again.
        idleUntil { listener.impressions == 1 && events(17).isNotEmpty() && gets("/track/impression/ad-demo-1") == 1 }
        idleFor(200)
        assertEquals(1, listener.impressions)
        // loading again on the same instance tracks the new ad for the new listener
        val reloaded = load(first, Recorder())
        act.setContentView(first.createAdView(act))
        // The reload returns the same ad-demo-1, so the impression URL count rising to 2 shows the
        // new load was tracked afresh, while the first listener stays at 1.
        idleUntil { reloaded.impressions == 1 && gets("/track/impression/ad-demo-1") == 2 }
        assertEquals(1, listener.impressions)

        // Two cases that must record nothing: a view unregistered before it is shown, and an ad
        // destroyed right after createAdView. Both recorders are checked together after idling.
        val own = Recorder()
        val ad = load(own)
        val unregistered = FrameLayout(act)
        ad.registerViewForInteraction(unregistered, listOf(unregistered))
        ad.unregisterViewForInteraction()
        act.setContentView(unregistered)
        val destroyed = Recorder()
        load(destroyed).apply { act.setContentView(createAdView(act)); destroyAd() }
        idleFor(200)
        assertEquals(0, own.impressions + destroyed.impressions)
        // Registering the same ad again on a new view after unregistering brings impression
        // tracking back.
        val view = FrameLayout(act)
        ad.registerViewForInteraction(view, listOf(view))
        act.setContentView(view)
        idleUntil { own.impressions == 1 }
    }

    @Test
    fun viewLessThanHalfVisibleFiresNoImpression() {
        init()
        val listener = Recorder()
        val act = activity()
        val tall = View(act)
        load(listener).registerViewForInteraction(tall, listOf(tall))
        // The child is three screen heights tall, so at most one third of it can be on screen,
        // which is below the one-half threshold.
        act.setContentView(FrameLayout(act).apply { addView(tall, FrameLayout.LayoutParams(-1, act.resources.displayMetrics.heightPixels * 3)) })
        idleFor(300)
        // This check shows the view really was laid out, so zero impressions does not come from a
        // zero-size view.
        assertTrue(tall.height > 0)
        assertEquals(0, listener.impressions)
    }

    @Test
    fun clickOpensTheUrlReportsAndSendsClickTracking() {
        init()
        val listener = Recorder()
        val act = activity()
        val view = load(listener).createAdView(act)!!
        act.setContentView(view)
        // performClick runs on the first clickable view inside the ad view, and Robolectric
        // records the activity the click would start instead of launching it.
        clickable(view).performClick()
        val opened = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // In the default open mode, the click starts an ACTION_VIEW intent to the ad's click URL
        // on the local server.
        assertEquals("${server.url()}/click/ad-demo-1", opened.dataString)
        assertEquals(1, listener.clicks)
        idleUntil { events(18).isNotEmpty() && gets("/track/click/ad-demo-1") == 1 }

        // With clickOpenMode set to in_app, the next click starts an intent that carries the
        // custom tabs session extra, and the click count still goes up.
        RemoteConfigStore.applyConfig(mapOf("clickOpenMode" to "in_app"))
        clickable(view).performClick()
        assertTrue(shadowOf(act).nextStartedActivity.hasExtra("android.support.customtabs.extra.SESSION"))
        assertEquals(2, listener.clicks)
    }

    @Test
    fun warningsAndErrorsReachLogcatAndDebugModeForwardsThem() {
        ShadowLog.clear()
        // An unknown app key makes init fail, and that failure must be logged at error level under
        // a tag starting with MeltaVanSDK.
        init("unknown-key")
        assertTrue(ShadowLog.getLogs().any { it.type == Log.ERROR && it.tag.startsWith("MeltaVanSDK") })
        Logger.logWarning("Test", "careful", 44)
        // The expected warning tag is MeltaVanSDK- followed by the given tag, and the message is
        // prefixed with the code.
        assertTrue(ShadowLog.getLogsForTag("MeltaVanSDK-Test").any { it.type == Log.WARN && it.msg == "[code: 44] careful" })

        // A second init with the valid key lets the debug-mode part run against a working SDK.
        init()
        val lines = mutableListOf<String>()
        val capture = object : LogListener {
            override fun debug(tag: String, message: String) { lines += "$tag $message" }
            override fun info(tag: String, message: String) {}
            override fun warn(tag: String, message: String, code: Int, throwable: Throwable?) {}
            override fun error(tag: String, message: String, code: Int, throwable: Throwable?) {}
        }
        Logger.addListener(capture)
        // debugMode is switched on after the listener is added, and the test then expects request
        // log lines from the API interceptor to reach that listener.
        RemoteConfigStore.applyConfig(mapOf("debugMode" to true))
        val ad = nativeAd()
        val listener = Recorder()
        // Two back-to-back loadAd calls on the same ad. The test later waits for an event whose
        // text contains the refusal of the second call.
        ad.loadAd(listener)
        ad.loadAd(listener)
        idleUntil { listener.loaded.isNotEmpty() }
        // The capture is removed before asserting so that it does not stay attached to the shared
        // Logger for later tests.
        Logger.removeListener(capture)
        assertTrue(lines.any { it.startsWith("MeltaVanSDK-API_INTERCEPTOR") && it.contains("/v2/mobile/load") })
        idleUntil { events(20).any { it.toString().contains("already in progress") } }
    }

    @Test
    fun failedClickTrackingPingIsReportedWithItsStatus() {
        init()
        val config = LoadConfig(AdType.NativeAdView, "demo-native")
        runBlocking {
            // fire is a suspend function, so runBlocking waits for both pings. The test then
            // expects exactly one failure event, which must come from the ping that got a 404.
            ClickTrackingPing("${server.url()}/track/click/ok", config, "vlcBidder").fire()
            ClickTrackingPing("${server.url()}/missing", config, "vlcBidder").fire()
        }
        idleUntil { events(19).isNotEmpty() }
        val failed = events(19).single()
        // The failure event carries the HTTP status as its error code, the pinged URL as its
        // message and the network name passed to the ping.
        assertEquals(404, failed["error_code"].asInt)
        assertEquals("${server.url()}/missing", failed["error_message"].asString)
        assertEquals("vlcBidder", failed["network_name"].asString)
    }

    @Test
    fun payloadFlattensClashingGenericParamsAndCapsTheErrorText() {
        init()
        // platform clashes with a field the SDK sets itself. The test expects the SDK's value to
        // stay, the generic value to move to platform_gp, and a key with no clash, such as tier,
        // to be copied unchanged.
        EventDefaults.setGenericParams(mapOf("platform" to "web", "tier" to "gold"))
        EventReporter.report(AdEvent.SdkLogErrorEvent(7, "x".repeat(20_000)))
        idleUntil { events(20).isNotEmpty() }
        val data = events(20).single()
        assertEquals("android", data["platform"].asString)
        assertEquals("web", data["platform_gp"].asString)
        assertEquals("gold", data["tier"].asString)
        // A 20,000-character message is expected to be cut to exactly 16,384 characters.
        assertEquals(16_384, data["error_message"].asString.length)
    }
}
