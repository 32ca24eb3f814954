package io.meltavan.sdk

import android.os.Looper
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInAdServer

internal const val SERVER_URL = "meltavan.server.url"

/** Runs the stand-in ad server for one test and points the SDK at it. */
class StandIn : ExternalResource() {
    private lateinit var server: StandInAdServer
    override fun before() { server = StandInAdServer.start(0); System.setProperty(SERVER_URL, server.url()) }
    override fun after() { server.close(); System.clearProperty(SERVER_URL) }
    fun url(): String = server.url()
    fun received(): List<StandInAdServer.Received> = server.received()
}

internal fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper (advancing its clock) until [cond] holds; fails after 20 s. */
internal fun idleUntil(cond: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    while (!cond() && System.currentTimeMillis() < deadline) { idleFor(20); Thread.sleep(10) }
    assertTrue("timed out", cond())
}

/** Outcome of one initSDK call: the error (null on success) and whether the callback ran on the main thread. */
internal class InitOutcome(var error: MeltaVanError? = null, var done: Boolean = false, var onMain: Boolean = false)

/** Calls initSDK and waits for its callback, which throws a publisher bug if [throwing]. */
internal fun init(appKey: String = "demo-app-key", throwing: Boolean = false): InitOutcome {
    val out = InitOutcome()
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

/** Records every ad listener callback and whether all of them ran on the main thread. */
internal class Recorder : VelocityNativeAdListener {
    val loaded = mutableListOf<VelocityNativeAd>()
    val errors = mutableListOf<MeltaVanError>()
    var onMain = true; var impressions = 0; var clicks = 0
    private fun note() { onMain = onMain && Looper.myLooper() == Looper.getMainLooper() }
    override fun onAdLoaded(ad: VelocityNativeAd) { note(); loaded += ad }
    override fun onAdFailedToLoad(error: MeltaVanError) { note(); errors += error }
    override fun onAdImpression(ad: VelocityNativeAd) { impressions++ }
    override fun onAdClicked(ad: VelocityNativeAd) { clicks++ }
}

/** A native view ad for [unit]; [more] sets further request options. */
internal fun nativeAd(unit: String = "demo-native", size: VelocityNativeAdViewSize = VelocityNativeAdViewSize.M,
                      more: VelocityNativeAdViewRequest.Builder.() -> Unit = {}) =
    VelocityNativeAd(VelocityNativeAdViewRequest.Builder(unit, size).apply(more).build())

/** Loads [ad] into [rec] and waits until it loaded or failed. */
internal fun load(ad: VelocityNativeAd, rec: Recorder = Recorder()) =
    rec.also { ad.loadAd(it); idleUntil { it.loaded.size + it.errors.size > 0 } }
