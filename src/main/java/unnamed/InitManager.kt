/*
 * Holds the SDK's init state and the values the public API sets (user id, plugin info, privacy
 * flags), and starts initialization and ad loads on one shared scope. The system property
 * meltavan.server.url, when set, replaces both the gateway and the events base URL.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Process-wide SDK state shared by initialization and ad loads. Here, initSDK moves the state to
 * INITIALIZING and fail moves it to FAILED; other code can move it with setState. load refuses to
 * run unless the state is INITIALIZED.
 */
internal object InitManager {
    enum class InitState { NOT_INITIALIZED, INITIALIZING, INITIALIZED, FAILED }

    /**
     * Volatile, so a state written from a coroutine thread is seen by load when it is called on
     * the main thread.
     */
    @Volatile private var state = InitState.NOT_INITIALIZED
    @Volatile var pluginType: String? = null
    @Volatile var pluginVersion: String? = null
    @Volatile var userId: String? = null
        private set
    @Volatile var appContext: Context? = null
        private set
    val scopeHolder = ScopeHolder()

    /**
     * Read on every access, so the property must be set before initSDK and api are called;
     * ExampleRun sets it before starting the activity.
     */
    private val serverUrl: String? get() = System.getProperty("meltavan.server.url")

    /**
     * Runs once, on first access to the object, and registers the Android log sink and a
     * remote-config listener for the whole process.
     */
    init {
        Logger.addListener(AndroidLogger())
        RemoteConfigStore.LISTENERS.add(LogForwarderHolder())
    }

    fun getInitState() = state

    fun setState(state: InitState) { this.state = state }

    fun setUserId(userId: String?) { this.userId = userId }

    fun setDoNotSell(doNotSell: Boolean) { TrackingFlags.doNotSell = doNotSell }

    fun setConsent(consent: Boolean) { TrackingFlags.consent = consent }

    /**
     * Sets up the preferences, package name, SdkConfig and event client before marking the state
     * INITIALIZING and launching, so the init coroutine and later loads find them in place.
     * pluginType and pluginVersion must be set before this call to reach SdkConfig.
     */
    fun initSDK(context: Context, initRequest: MeltaVanInitRequest, listener: MeltaVanInitListener) {
        val startTime = System.currentTimeMillis()
        // Keeps the application context rather than the caller's, so the stored reference never
        // points at an Activity.
        val app = context.applicationContext
        appContext = app
        PrefsStore.prefs = app.getSharedPreferences("velocity_sdk_prefs", Context.MODE_PRIVATE)
        AppInfo.cachedPackageName = app.packageName
        SdkConfig.instance = SdkConfig(initRequest.appKey, pluginType, pluginVersion)
        EventReporter.apiClient = serverUrl?.let { ApiClient(it) } ?: ApiClient()
        state = InitState.INITIALIZING
        scopeHolder.getOrCreateScope().launch {
            InitCoroutine(app, SessionIdProvider.generateSessionId(), api(), startTime, initRequest, listener).invoke()
        }
    }

    /**
     * Logs the error, marks the state FAILED, and reports the milliseconds since startTimeMillis
     * with the error code. It then posts the failure to the listener on the main thread.
     */
    fun fail(error: MeltaVanError, message: String, startTimeMillis: Long, listener: MeltaVanInitListener, cause: Throwable?) {
        Logger.logError(message, cause)
        state = InitState.FAILED
        EventReporter.report(AdEvent.InitCallbackFailedEvent(System.currentTimeMillis() - startTimeMillis, error.code, error.message))
        MainThreadHandler.mainHandler.post { InitFailureNotifier(listener, error).run() }
    }

    /**
     * Refuses with code 2007 when init has not finished or its values are missing, and also when
     * beginLoad reports a load already running. Otherwise it stores the listener, reports a load
     * event and runs the loader on the IO dispatcher.
     */
    fun load(nativeAd: VelocityNativeAd, listener: VelocityNativeAdListener) {
        val context = appContext
        val sdkConfig = SdkConfig.instance
        if (state != InitState.INITIALIZED || context == null || sdkConfig == null) {
            return refuseLoad(listener, "SDK not initialized. Call initSDK and wait for onInitSuccess.")
        }
        if (!nativeAd.beginLoad()) return refuseLoad(listener, "A load of this ad is already in progress.")
        nativeAd.listener = listener
        // The size is null for requests that are not view requests, and the LoadConfig carries
        // that null.
        val size = (nativeAd.adRequest as? VelocityNativeAdViewRequest)?.velocityNativeAdViewSize
        val loadConfig = LoadConfig(AdType.NativeAdView, nativeAd.adRequest.adUnitId, nativeAd.adUnitDepth, size)
        EventReporter.report(AdEvent.NativeAdLoadApiEvent(loadConfig))
        val startTime = System.currentTimeMillis()
        scopeHolder.getOrCreateScope().launch(Dispatchers.IO) {
            // Both outcomes call endLoad before posting, so a new load of the same ad can start as
            // soon as the listener hears the result. On success, the ad, its extras, the
            // view-created flag and the tracker are all reset before onAdLoaded runs.
            NativeAdLoader(context, nativeAd, sdkConfig, AdType.NativeAdView, loadConfig, api(), startTime,
                onError = { error ->
                    nativeAd.endLoad()
                    MainThreadHandler.mainHandler.post { listener.onAdFailedToLoad(error) }
                },
                onSuccess = { ad, extras ->
                    nativeAd.nativeAdExtended = ad
                    nativeAd.adsConfig = extras
                    nativeAd.hasReportedViewCreated = false
                    nativeAd.resetTracker()
                    nativeAd.endLoad()
                    MainThreadHandler.mainHandler.post { listener.onAdLoaded(nativeAd) }
                }
            ).load()
        }
    }

    /**
     * The failure is posted rather than called directly, so the listener never runs inside the
     * load call, even when load is called on the main thread.
     */
    private fun refuseLoad(listener: VelocityNativeAdListener, message: String) {
        Logger.logError(message)
        MainThreadHandler.mainHandler.post { listener.onAdFailedToLoad(MeltaVanError(2007, message)) }
    }

    /** Built per call, because HttpClientProvider replaces its client when the debug flag changes. */
    fun api() = serverUrl?.let { VelocityApiClient(it, HttpClientProvider.getClient()) }
        ?: VelocityApiClient(okHttpClient = HttpClientProvider.getClient())
}
