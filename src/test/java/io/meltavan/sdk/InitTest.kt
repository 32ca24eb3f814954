package io.meltavan.sdk

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInAdServer
import unnamed.DebugFlags
import unnamed.EventDefaults
import unnamed.Logger
import unnamed.PrefsStore
import unnamed.RemoteConfigStore
import unnamed.SessionIdProvider
import unnamed.UserAgentProvider

@RunWith(RobolectricTestRunner::class)
class InitTest {
    private lateinit var server: StandInAdServer

    /** Outcome of one initSDK call: the error (null on success) and whether the callback ran on the main thread. */
    private class Outcome(var error: MeltaVanError? = null, var done: Boolean = false, var onMain: Boolean = false)

    @Before
    fun setUp() {
        server = StandInAdServer.start(0)
        System.setProperty("meltavan.server.url", server.url())
        MeltaVan.setUserId(null)
        EventDefaults.genericParams = emptyMap()
        RemoteConfigStore.CONFIG = emptyMap()
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("meltavan.server.url")
    }

    private fun init(appKey: String, throwing: Boolean = false): Outcome {
        val out = Outcome()
        MeltaVan.initSDK(RuntimeEnvironment.getApplication(), MeltaVanInitRequest(appKey), object : MeltaVanInitListener {
            override fun onInitSuccess() = finish(null)
            override fun onInitFailure(error: MeltaVanError) = finish(error)
            private fun finish(error: MeltaVanError?) {
                out.error = error; out.onMain = Looper.myLooper() == Looper.getMainLooper(); out.done = true
                if (throwing) throw IllegalStateException("publisher bug")
            }
        })
        idleUntil { out.done }
        return out
    }

    private fun idleUntil(cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!cond() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        assertTrue("timed out", cond())
    }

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
        val token = JsonParser.parseString(mobile(body)["deviceToken"].asString).asJsonObject
        assertEquals("android", token["os"].asString)
        assertEquals(10L, RemoteConfigStore.INSTANCE.getLong("historyMaxLength", -1L))
        assertTrue(PrefsStore.getString("velocity_remote_config")!!.contains("historyMaxLength"))
        assertEquals(mapOf("env" to "stand-in"), EventDefaults.genericParams)
    }

    @Test
    fun initRefusedOrUnreachableFailsOnMainThread() {
        val refused = init("unknown-key", throwing = true)
        assertEquals(1006, refused.error?.code)
        assertTrue(refused.onMain)
        assertFalse(MeltaVan.isInitialized())
        System.setProperty("meltavan.server.url", "http://127.0.0.1:1")
        val unreachable = init("demo-app-key")
        assertEquals(1001, unreachable.error?.code)
        assertFalse(MeltaVan.isInitialized())
    }

    @Test
    fun settingsReachTheInitRequest() {
        MeltaVan.setUserId("user-42")
        MeltaVan.setConsent(true)
        MeltaVan.setDoNotSell(false)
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
    fun sdkVersionIsTheVersionConstant() {
        assertEquals(SdkVersion.VERSION, MeltaVan.getSdkVersion())
    }

    @Test
    fun userAgentRefreshRunsAndClearsItsFlag() {
        init("demo-app-key")
        idleUntil { PrefsStore.getString("velocity_user_agent") != null }
        assertFalse(UserAgentProvider.inFlight.get())
    }

    @Test
    fun remoteDebugModeSwitchesDebugFlagAndWriter() {
        init("demo-app-key")
        val before = Logger.listeners.size
        RemoteConfigStore.applyConfig(mapOf("debugMode" to true))
        assertTrue(DebugFlags.enabled)
        assertEquals(before + 1, Logger.listeners.size)
        RemoteConfigStore.applyConfig(mapOf("debugMode" to "false"))
        assertFalse(DebugFlags.enabled)
        assertEquals(before, Logger.listeners.size)
    }
}
