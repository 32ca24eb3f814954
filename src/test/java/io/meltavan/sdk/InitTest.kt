/*
 * Robolectric tests of MeltaVan.initSDK against the local server: a successful init, refused and
 * unreachable cases, user settings carried into the init request, the user-agent refresh, and the
 * remote debugMode switch. setUp clears the user id, the generic event params and the remote
 * config, because these are held in shared objects that an earlier test may have changed.
 */
package io.meltavan.sdk

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.DebugFlags
import unnamed.EventDefaults
import unnamed.Logger
import unnamed.PrefsStore
import unnamed.RemoteConfigStore
import unnamed.SessionIdProvider
import unnamed.UserAgentProvider

@RunWith(RobolectricTestRunner::class)
class InitTest {
    @get:Rule val server = StandIn()

    @Before
    fun setUp() {
        MeltaVan.setUserId(null)
        EventDefaults.genericParams = emptyMap()
        RemoteConfigStore.CONFIG = emptyMap()
    }

    /**
     * Takes the last request to /mobile/init, so a test that initializes more than once reads the
     * newest body.
     */
    private fun initBody(): JsonObject =
        JsonParser.parseString(server.received().last { it.path == "/mobile/init" }.body).asJsonObject

    private fun mobile(body: JsonObject) = body.getAsJsonObject("metadata").getAsJsonObject("mobileMetadata")

    @Test
    fun initWithKnownKeySucceedsAndAppliesConfig() {
        val out = init("demo-app-key")
        assertEquals(null, out.error)
        assertTrue(out.onMain)
        assertTrue(MeltaVan.isInitialized())
        val body = initBody()
        assertEquals("demo-app-key", body["appKey"].asString)
        assertEquals(SessionIdProvider.getSessionId(), body["sessionId"].asString)
        // deviceToken is a JSON object encoded as a string inside mobileMetadata, so it has to be
        // parsed a second time.
        val token = JsonParser.parseString(mobile(body)["deviceToken"].asString).asJsonObject
        assertEquals("android", token["os"].asString)
        // Remote config from the init response must be applied in memory and also saved to prefs
        // under velocity_remote_config.
        assertEquals(10L, RemoteConfigStore.INSTANCE.getLong("historyMaxLength", -1L))
        assertTrue(PrefsStore.getString("velocity_remote_config")!!.contains("historyMaxLength"))
        assertEquals(mapOf("env" to "stand-in"), EventDefaults.genericParams)
    }

    @Test
    fun initRefusedOrUnreachableFailsOnMainThread() {
        // With throwing set, the listener throws from its callback, and the test expects the
        // refusal to have been delivered on the main thread before that throw.
        val refused = init("unknown-key", throwing = true)
        assertEquals(1006, refused.error?.code)
        assertTrue(refused.onMain)
        assertFalse(MeltaVan.isInitialized())
        // Port 1 on the local host is expected to refuse connections, so the same valid key now
        // fails with a different code. The rule clears this property after the test.
        System.setProperty(SERVER_URL, "http://127.0.0.1:1")
        val unreachable = init("demo-app-key")
        assertEquals(1001, unreachable.error?.code)
        assertFalse(MeltaVan.isInitialized())
    }

    @Test
    fun settingsReachTheInitRequest() {
        MeltaVan.setUserId("user-42")
        MeltaVan.setConsent(true)
        MeltaVan.setDoNotSell(false)
        // Plugin info set through the bridge must appear in mobileMetadata next to the device
        // token.
        MeltaVanPluginBridge.setPluginInfo("unity", "1.2.3")
        init("demo-app-key")
        val body = initBody()
        assertEquals("user-42", body["publisherUserId"].asString)
        val token = JsonParser.parseString(mobile(body)["deviceToken"].asString).asJsonObject
        assertTrue(token["consent"].asBoolean)
        assertFalse(token["do_not_sell"].asBoolean)
        assertEquals("unity", mobile(body)["pluginType"].asString)
        assertEquals("1.2.3", mobile(body)["pluginVersion"].asString)
    }

    @Test
    fun userAgentRefreshRunsAndClearsItsFlag() {
        init("demo-app-key")
        idleUntil { PrefsStore.getString("velocity_user_agent") != null }
        // Once the user agent has been stored, the inFlight flag must be back to false, so a later
        // refresh is not blocked.
        assertFalse(UserAgentProvider.inFlight.get())
    }

    @Test
    fun remoteDebugModeSwitchesDebugFlagAndWriter() {
        init("demo-app-key")
        // Enabling debugMode must add exactly one logger listener, and disabling it must remove
        // that one again; the string "false" counts as off.
        val before = Logger.listeners.size
        RemoteConfigStore.applyConfig(mapOf("debugMode" to true))
        assertTrue(DebugFlags.enabled)
        assertEquals(before + 1, Logger.listeners.size)
        RemoteConfigStore.applyConfig(mapOf("debugMode" to "false"))
        assertFalse(DebugFlags.enabled)
        assertEquals(before, Logger.listeners.size)
    }
}
