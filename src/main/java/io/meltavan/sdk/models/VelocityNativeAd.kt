/*
 * Wraps one loaded native ad and connects its data to the on-screen view, the interaction tracking
 * and the metrics. A caller starts with loadAd, which hands off to InitManager; once
 * nativeAdExtended is assigned, the ad can be rendered with createAdView, createAdComposable or
 * bindAdView, all of which go through bindAdView. bindAdView builds a theme, reports the
 * view-created event once, remembers the bound view weakly and passes everything to
 * NativeAdBinder. The public methods that touch views repost themselves to the main thread.
 * destroyAd undoes the bound state so the same instance can be bound again.
 */
package io.meltavan.sdk.models

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import io.meltavan.sdk.ads.nativead.NativeAdBinder
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import java.lang.ref.WeakReference
import unnamed.AdExtras
import unnamed.AdInteractionTracker
import unnamed.AdType
import unnamed.AdapterLoadInfo
import unnamed.AdTypographyFactory
import unnamed.ImpressionVisibilityMonitor
import unnamed.MainThreadHandler
import unnamed.AdEvent
import unnamed.EventReporter
import unnamed.NativeAdThemeConfig
import unnamed.ViewInteractionHandler
import unnamed.Logger
import unnamed.InitManager
import unnamed.NativeAdExtended
import unnamed.DefaultVisibilityRatioFunction
import unnamed.AdUnitIdParser

/**
 * Log tag used for the debug messages of this class.
 */
private const val TAG = "VelocityNativeAd"

class VelocityNativeAd(val adRequest: VelocityNativeAdRequest) {

    /**
     * Computed once, at construction, from the request's ad unit id, and never changed afterwards.
     */
    internal val adUnitDepth = AdUnitIdParser.parseDepth(adRequest.adUnitId)

    /**
     * Reading data before this is assigned throws UninitializedPropertyAccessException, so every
     * public path checks isDataInitialized first.
     */
    internal lateinit var nativeAdExtended: NativeAdExtended
    val data: NativeAd
        get() = nativeAdExtended.data
    internal val isDataInitialized: Boolean
        get() = ::nativeAdExtended.isInitialized
    internal var adsConfig = AdExtras.DEFAULT
    internal var listener: VelocityNativeAdListener? = null
    internal var tracker: AdInteractionTracker? = null
    /**
     * Holds at most one interaction handler; registerViewForInteraction unregisters the old one
     * before replacing it.
     */
    internal var handler: ViewInteractionHandler? = null

    @Volatile private var currentAdViewRef: WeakReference<VelocityNativeAdView>? = null
    internal var currentAdView: VelocityNativeAdView?
        get() = currentAdViewRef?.get()
        set(value) { currentAdViewRef = value?.let { WeakReference(it) } }
    /**
     * Makes collapse one-shot: it stays true until destroyAd resets it.
     */
    internal var isCollapsed = false
    internal var hasPlayedEntryAnimation: Boolean = false

    // Prevents reporting the view-created event more than once per loaded ad.
    internal var hasReportedViewCreated: Boolean = false
    // Guards against launching two concurrent loadAd calls on the same instance simultaneously.
    private var loadInProgress = false

    /**
     * Until this is set, bindAdView skips the view-created metrics event, because it needs the
     * load config and adapter name from here.
     */
    @Volatile internal var adapterLoadInfo: AdapterLoadInfo? = null
    /**
     * Chosen by the entry point: createAdView sets NativeAdView, createAdComposable sets
     * NativeAdCompose, and a direct bindAdView falls back to NativeAdView.
     */
    internal var effectiveAdType: AdType? = null

    /**
     * Starts loading the native ad.
     *
     * @param listener A callback to be notified with the ad loading result.
     */
    fun loadAd(listener: VelocityNativeAdListener) {
        // Returns at once; the result arrives through the listener.
        InitManager.load(this, listener)
    }

    // Returns this ad's interaction tracker, creating it once the ad is loaded and a listener is set.
    internal fun getOrCreateTracker(): AdInteractionTracker? =
        if (!isDataInitialized) null
        else listener?.let { tracker ?: AdInteractionTracker(this, it).also { t -> tracker = t } }

    /**
     * The next getOrCreateTracker call builds a fresh tracker, provided a listener is still set.
     */
    internal fun resetTracker() { tracker = null }

    /**
     * Synchronized on the instance, so the check and the set happen as one step. Of two concurrent
     * callers, only the first gets true; the second gets false until endLoad runs.
     */
    @Synchronized
    internal fun beginLoad(): Boolean {
        if (loadInProgress) return false
        loadInProgress = true
        return true
    }

    /**
     * Must follow every beginLoad that returned true, or later loads on this instance are refused.
     */
    @Synchronized
    internal fun endLoad() { loadInProgress = false }

    @Composable
    fun createAdComposable() {
        if (!isDataInitialized) {
            Logger.logDebug(
                TAG,
                "createAdComposable called before the ad has loaded. Call loadAd and wait for onAdLoaded. Rendering nothing.",
                39
            )
            return
        }
        if (adRequest !is VelocityNativeAdViewRequest) {
            Logger.logDebug(
                TAG,
                "createAdComposable requires a VelocityNativeAdViewRequest. Use VelocityNativeAdViewRequest.Builder instead of VelocityNativeAdRequest.Builder. Rendering nothing.",
                40
            )
            return
        }
        val context = LocalContext.current
        // Keyed on this ad, so the view is created and bound once per composition and rebuilt only
        // when a different ad instance is passed in.
        val adView = remember<VelocityNativeAdView?>(this) {
            val resolvedAdType = AdType.NativeAdCompose
            // For example, if createAdView ran first (type NativeAdView), switching to Compose
            // clears the flag, so the view-created event is reported again, tagged
            // NativeAdCompose.
            if (effectiveAdType != null && effectiveAdType != resolvedAdType) hasReportedViewCreated = false
            effectiveAdType = resolvedAdType
            VelocityNativeAdView.create(context = context, viewType = getViewType()).also(::bindAdView)
        } ?: return
        // The factory just returns the remembered view, so recomposition never creates or binds a
        // second one.
        AndroidView(factory = { adView })
    }

    /**
     * Creates a [VelocityNativeAdView] for this ad and binds the ad data into it.
     *
     * @return The created view, or `null` if the ad has not loaded or the request is not a
     * [VelocityNativeAdViewRequest].
     */
    fun createAdView(context: Context): VelocityNativeAdView? {
        if (!isDataInitialized) {
            Logger.logDebug(
                TAG,
                "createAdView called before the ad has loaded. Returning null — call loadAd and wait for onAdLoaded before rendering.",
                41
            )
            return null
        }
        if (adRequest !is VelocityNativeAdViewRequest) {
            Logger.logDebug(
                TAG,
                "createAdView requires a VelocityNativeAdViewRequest. Use VelocityNativeAdViewRequest.Builder instead of VelocityNativeAdRequest.Builder. Returning null.",
                58
            )
            return null
        }
        val resolvedAdType = AdType.NativeAdView
        // Same type-switch rule as the Compose path, in the other direction.
        if (effectiveAdType != null && effectiveAdType != resolvedAdType) hasReportedViewCreated = false
        effectiveAdType = resolvedAdType
        return VelocityNativeAdView.create(
            context = context,
            viewType = getViewType()
        ).also(::bindAdView)
    }

    /**
     * Returns the view type for this ad's template, or [VIEW_TYPE_INVALID] if it is unavailable.
     */
    fun getViewType(): Int {
        if (!isDataInitialized) {
            Logger.logDebug(
                TAG,
                "getViewType called before the ad has loaded. Call loadAd and wait for onAdLoaded. Returning $VIEW_TYPE_INVALID.",
                42
            )
            return VIEW_TYPE_INVALID
        }
        // Maps the template's enum ordinal into a range offset by VIEW_TYPE_BASE. For example,
        // ordinal 2 gives VIEW_TYPE_BASE + 2, while a missing template gives VIEW_TYPE_INVALID and
        // a log line.
        return nativeAdExtended.adTemplateId?.ordinal?.plus(VIEW_TYPE_BASE) ?: VIEW_TYPE_INVALID.also {
            Logger.logDebug(
                TAG,
                "getViewType called on an ad with no template ID — the ad may not have loaded successfully. Returning $VIEW_TYPE_INVALID.",
                43
            )
        }
    }

    /**
     * Binds this ad's data into the given [VelocityNativeAdView].
     * Posts to the main thread when called from another thread.
     */
    fun bindAdView(velocityNativeAdView: VelocityNativeAdView) {
        // Off the main thread, the call only schedules itself and returns, so the binding has not
        // happened yet when bindAdView returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.mainHandler.post { bindAdView(velocityNativeAdView) }
            return
        }

        if (!isDataInitialized) {
            Logger.logDebug(TAG, "bindAdView called before the ad has loaded — ignoring.", 34)
            return
        }

        val viewRequest = adRequest as? VelocityNativeAdViewRequest ?: run {
            Logger.logDebug(TAG, "bindAdView: adRequest is not a VelocityNativeAdViewRequest — ignoring.", 33)
            return
        }

        // Null when no listener is set, for example after destroyAd; the binder then receives no
        // tracker.
        val tracker = getOrCreateTracker()
        val config = viewRequest.adViewConfiguration
        val themeConfig = NativeAdThemeConfig(
            velocityNativeAdViewSize = viewRequest.velocityNativeAdViewSize,
            colorScheme = config.colorScheme ?: AdColorScheme(),
            adTypography = config.adTypography ?: AdTypographyFactory.createAdTypography(viewRequest.velocityNativeAdViewSize),
            darkThemeOverride = config.darkTheme
        )
        Logger.logDebug(TAG, "bindAdView: binding XML view for adId=${data.adId}")
        // Covers a direct bindAdView call that did not come through createAdView or
        // createAdComposable.
        if (effectiveAdType == null) effectiveAdType = AdType.NativeAdView
        // Report the view-created event once; reset in destroyAd() and when the ad type changes.
        val loadInfo = adapterLoadInfo
        // The flag is set before the report, so a repeated bind of the same ad reports nothing
        // more.
        if (!hasReportedViewCreated && loadInfo != null) {
            hasReportedViewCreated = true
            val reportType = effectiveAdType ?: AdType.NativeAdView
            EventReporter.report(
                AdEvent.NativeAdViewCreatedEvent(
                    loadConfig = loadInfo.loadConfig.copy(adType = reportType),
                    networkName = loadInfo.adapterName
                )
            )
        }
        // If a different view was bound before, stop its pending impression monitoring.
        val previous = currentAdView
        // Rebinding the same view keeps its monitor running; binding to a new view stops the old
        // view's monitor so that view cannot log an impression.
        if (previous != velocityNativeAdView) previous?.stopImpressionMonitor()
        currentAdView = velocityNativeAdView
        NativeAdBinder.bind(
            velocityNativeAdView,
            this,
            themeConfig,
            tracker,
            DefaultVisibilityRatioFunction(ImpressionVisibilityMonitor)
        )
    }

    /**
     * Collapses the currently bound large (L) ad view if it has not been collapsed yet.
     * Only valid for Large (L) native ad views.
     */
    fun collapse() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.mainHandler.post { collapse() }
            return
        }
        val viewRequest = adRequest as? VelocityNativeAdViewRequest
        // A raw VelocityNativeAdRequest makes viewRequest null, and null is not L, so that case is
        // rejected too.
        if (viewRequest?.velocityNativeAdViewSize != VelocityNativeAdViewSize.L) {
            Logger.logDebug(
                TAG,
                "collapse() is only supported for Large (L) ad views. Current size: ${viewRequest?.velocityNativeAdViewSize ?: "N/A (raw request)"}. Ignoring.",
                35
            )
            return
        }
        val view = currentAdView ?: run {
            Logger.logDebug(
                TAG,
                "collapse() called but no ad view is currently bound — call createAdView() or bindAdView() first.",
                36
            )
            return
        }
        // A second call does nothing until destroyAd clears isCollapsed, even if a new view has
        // been bound since.
        if (isCollapsed) return
        isCollapsed = true
        view.collapse()
    }

    /**
     * Registers an ad view and its clickable children for impression and click tracking.
     * Posts to the main thread when called from another thread.
     *
     * @param adView The root [View] of the ad.
     * @param clickableViews Child views that should trigger click events.
     */
    fun registerViewForInteraction(adView: View, clickableViews: List<View>) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.mainHandler.post { registerViewForInteraction(adView, clickableViews) }
            return
        }
        if (!isDataInitialized) {
            Logger.logDebug(
                message = "registerViewForInteraction called before ad data was loaded — tracking will be skipped.",
                code = 37,
            )
            return
        }
        // destroyAd clears the listener, and without a listener getOrCreateTracker returns null,
        // so this branch catches calls made after destruction.
        val tracker = getOrCreateTracker() ?: run {
            Logger.logDebug(
                message = "registerViewForInteraction called for adId=${data.adId} after destroyAd() — tracking will be skipped.",
                code = 38,
            )
            return
        }
        // Only one handler stays active; the previous adView stops reporting before the new one is
        // wired.
        handler?.unregister()
        handler = ViewInteractionHandler(
            adView = adView,
            clickableViews = clickableViews,
            tracker = tracker,
        ).also {
            Logger.logDebug(
                "",
                "VelocityNativeAd: registered handler for adId=${data.adId}",
            )
        }
    }

    /**
     * Unregisters the currently tracked view.
     */
    fun unregisterViewForInteraction() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.mainHandler.post { unregisterViewForInteraction() }
            return
        }
        // Before load there is no handler to unregister, and data.adId in the log would throw.
        if (!isDataInitialized) return
        handler?.unregister(); handler = null
        Logger.logDebug("", "VelocityNativeAd: unregistered handler for adId=${data.adId}")
    }

    /**
     * Releases all resources held by this ad instance.
     */
    fun destroyAd() {
        // Called off the main thread, the ad is not yet destroyed when this returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.mainHandler.post { destroyAd() }
            return
        }
        // Before load nothing has been bound or registered, and data.adId in the log would throw.
        if (!isDataInitialized) return
        Logger.logDebug("", "VelocityNativeAd: destroyed adId=${data.adId}")
        handler?.unregister(); handler = null
        // Detaches what this ad put on the view (collapse listeners, impression monitor, entry
        // animation), because the view may outlive the ad.
        currentAdView?.let { view ->
            view.clearCollapseStateListeners()
            view.stopImpressionMonitor()
            view.entryAnimator?.cancel(); view.entryAnimator = null
        }
        // Clears the field behind currentAdView directly, so the ad no longer refers to any view.
        currentAdViewRef = null
        isCollapsed = false
        effectiveAdType = null
        hasReportedViewCreated = false
        // Along with the flags above, this returns the instance to its unbound state. Because
        // listener is cleared next, no tracker can be created again until a listener is set.
        resetTracker()
        listener = null
    }

    override fun toString(): String {
        // Avoids touching data before load, so logging a new ad never throws.
        val adIdStr = if (isDataInitialized) data.adId else "<not loaded>"
        return "VelocityNativeAd(adId=$adIdStr, adRequest=$adRequest)"
    }

    companion object {
        /**
         * Offset added to template ordinals in getViewType.
         */
        internal const val VIEW_TYPE_BASE = 1308891
        /**
         * Returned by getViewType when the ad has not loaded or has no template.
         */
        const val VIEW_TYPE_INVALID = -1
    }
}
