/*
 * Handles impressions and clicks for one native ad. It pings tracking URLs on background coroutine
 * scopes, reports analytics events, and invokes the publisher listener. An atomic flag lets only
 * the first impression call do any work, while every click is processed anew. Both paths build the
 * reported load config by replacing its ad type with the ad's effective type when there is one.
 * Exceptions from publisher callbacks are logged and not rethrown, so a faulty listener does not
 * stop the tracking steps.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.VelocityNativeAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import okhttp3.Request

/**
 * Per-ad impression/click dispatcher.
 */
internal class AdInteractionTracker(
    private val velocityNativeAd: VelocityNativeAd,
    private val listener: VelocityNativeAdListener
) {

    val impressionRecorded = AtomicBoolean(false)

    /**
     * Records an impression. Idempotent — pings the impression URL, reports
     * the event and fires the impression callback at most once per
     * [AdInteractionTracker] instance.
     */
    fun trackImpression() {
        // Only the caller that flips the flag proceeds. Later or concurrent callers return here
        // without any ping, event or callback.
        if (!impressionRecorded.compareAndSet(false, true)) return

        Logger.logDebug("", "AdInteractionTracker: impression for adId=${velocityNativeAd.data.adId}")

        // Send impression pixel. Skip when the ad's impressionUrl is blank.
        val impressionUrl = velocityNativeAd.data.impressionUrl
        Logger.logDebug("", "trackImpression: $impressionUrl")
        if (impressionUrl.isNotBlank()) {
            // The request runs in a launched coroutine, so trackImpression returns before the HTTP
            // call finishes, and a failure shows up only in the log below.
            ImpressionTrackingScope.scopeHolder.getOrCreateScope().launch {
                try {
                    HttpClientProvider.getClient().newCall(
                        Request.Builder().url(impressionUrl).build()
                    ).execute().use { resp ->
                        // Drain up to 64 KiB of the body; a failure while draining is ignored.
                        resp.body?.source()?.use { source -> runCatching { source.skip(64L * 1024L) } }
                    }
                } catch (e: Exception) {
                    Logger.logNativeAd(
                        message = "Impression tracking failed: ${e.message}",
                        code = 53,
                        throwable = e
                    )
                }
            }
        }

        // Report the impression, using the effective ad type when there is one.
        velocityNativeAd.adapterLoadInfo?.let { info ->
            val load = info.loadConfig.copy(
                adType = velocityNativeAd.effectiveAdType ?: info.loadConfig.adType
            )
            EventReporter.report(AdEvent.NativeAdNetworkAdShownEvent(load, info.adapterName))
        }

        try {
            // The listener is called synchronously on the caller's thread, after the ping is
            // launched and the event is reported.
            listener.onAdImpression(velocityNativeAd)
        } catch (e: Throwable) {
            Logger.logNativeAd(
                message = "Publisher callback 'onAdImpression' threw an exception",
                code = 56,
                throwable = e
            )
        }
    }

    /**
     * Records a click: dispatches the click URL, fires analytics + callback.
     * Each click is tracked separately (no idempotency guard).
     */
    fun trackClick(context: Context) {
        Logger.logDebug("", "AdInteractionTracker: click for adId=${velocityNativeAd.data.adId}")

        // Load config (with the effective ad type, if any) and adapter name
        // used for the click event and the click tracking pings.
        val handler = velocityNativeAd.adapterLoadInfo?.let { info ->
            val load = info.loadConfig.copy(
                adType = velocityNativeAd.effectiveAdType ?: info.loadConfig.adType
            )
            // The pair is destructured later for both the clicked event and each tracking ping. It
            // is null when no adapter load info is attached.
            load to info.adapterName
        }

        // Resolve open mode: the ad's own config wins over the remote config
        // value; EXTERNAL when both are blank.
        val clickUrl = velocityNativeAd.data.clickUrl
        val perAd = velocityNativeAd.adsConfig.clickOpenMode
        val remote = RemoteConfigStore.INSTANCE.getClickOpenMode()
        // For example, a blank per-ad mode with a non-blank remote value gives
        // BrowserMode.fromString(remote). A non-blank per-ad value ignores the remote value
        // entirely.
        val openMode = when {
            perAd.isNotBlank() -> BrowserMode.fromString(perAd)
            remote.isNotBlank() -> BrowserMode.fromString(remote)
            else -> BrowserMode.EXTERNAL
        }
        // Open URL — bail early without invoking onAdClicked if this returns false
        if (!AdUrlOpener.openUrl(context, clickUrl, openMode)) return

        // This runs only after a successful open. The order is open, event, callback, then
        // tracking pings.
        handler?.let { (load, partner) ->
            EventReporter.report(AdEvent.NativeAdNetworkAdClickedEvent(load, partner))
        }

        try {
            listener.onAdClicked(velocityNativeAd)
        } catch (e: Throwable) {
            Logger.logNativeAd(
                message = "Publisher callback 'onAdClicked' threw an exception",
                code = 56,
                throwable = e
            )
        }

        // Fire click tracking URLs, skipping blank entries.
        val clickTracking = velocityNativeAd.nativeAdExtended.clickTracking
        // Pings need the load config and adapter name, so without a handler none are sent. The
        // else branch only logs when a non-blank URL was actually dropped.
        if (handler != null) {
            val (load, partner) = handler
            val valid = clickTracking.filter { it.isNotBlank() }
            if (valid.isNotEmpty()) {
                for (url in valid) {
                    // Each URL gets its own coroutine, so the pings run independently of each
                    // other and of this call.
                    ClickTrackingScope.scopeHolder.getOrCreateScope().launch {
                        ClickTrackingPing(url, load, partner).fire()
                    }
                }
            }
        } else if (clickTracking.any { it.isNotBlank() }) {
            // The logged count is the full list size, including blank entries.
            Logger.logNativeAd(
                message = "AdInteractionTracker: skipping ${clickTracking.size} clickTracking ping(s) for adId=${velocityNativeAd.data.adId}: no AdNetworkHandler attached",
                code = 54
            )
        }
    }
}
