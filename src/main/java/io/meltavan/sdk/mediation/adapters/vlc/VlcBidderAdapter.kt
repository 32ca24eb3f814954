/*
 * Turns an ad payload that has already been fetched, a JSON string, into a NativeAdExtended without
 * making any network request, and issues bidding tokens built from the clock and a random number.
 * The initialize method posts its completion to the main thread, and only that posted task sets
 * the initialized flag held in the companion object. Both loadNativeAdFromPayload and getToken
 * check that flag, returning a Failure or an empty token until it is set. Parsing goes through the
 * companion's parseAd, which reads the JSON with Gson into VlcBidderNativeAd, copies it into a
 * NativeAd and wraps that in a NativeAdExtended. loadNativeAd always fails.
 */
package io.meltavan.sdk.mediation.adapters.vlc

import android.content.Context
import com.google.gson.annotations.SerializedName
import io.meltavan.sdk.mediation.AdPayloadResult
import io.meltavan.sdk.mediation.AdapterAdCallback
import io.meltavan.sdk.mediation.AdapterInitCallback
import io.meltavan.sdk.mediation.MediationAdapter
import io.meltavan.sdk.models.NativeAd
import io.meltavan.sdk.tools.GsonProvider
import java.util.UUID
import kotlin.random.Random
import unnamed.NativeAdExtended
import unnamed.AdTemplate
import unnamed.MainThreadHandler
import unnamed.Logger

/**
 * vlcBidder adapter implementation
 *
 * This adapter handles vlcBidder native ads. Unlike standard mediation adapters,
 * vlcBidder does NOT load ads from a network. Instead, it receives pre-fetched
 * ad payloads and parses them locally.
 *
 * Key differences from standard adapters:
 * - Does NOT implement loadNativeAd() for network loading
 * - Implements loadNativeAdFromPayload() to parse pre-fetched ad payloads
 */
internal class VlcBidderAdapter : MediationAdapter<NativeAdExtended> {

    override val adapterName: String
        get() = "vlcBidder"

    override val adapterVersion: String
        get() = "0.9.0"

    /**
     * Returns adapterVersion, so both properties report "0.9.0".
     */
    override val networkSdkVersion: String
        get() = adapterVersion

    /**
     * Returns before initialization finishes, because the flag is only set when the main thread
     * later runs the posted task. A caller on the main thread that checks isInitialized or calls
     * getToken right after this returns still sees the adapter as uninitialized.
     */
    override fun initialize(
        context: Context,
        initParams: Map<String, Any?>,
        callback: AdapterInitCallback
    ) {
        Logger.logDebug(TAG, "Initializing VlcBidderAdapter")
        Logger.logDebug(TAG, "  Init params: $initParams")

        // Complete initialization on the main thread
        MainThreadHandler.mainHandler.post {
            completeInitialization(callback)
        }
    }

    /**
     * Completes the initialization by setting the initialized flag and notifying the callback.
     */
    private fun completeInitialization(callback: AdapterInitCallback) {
        // The flag is set before onSuccess, so code running inside the callback already sees
        // isInitialized() as true.
        initialized = true
        callback.onSuccess()
        Logger.logDebug(TAG, "VlcBidderAdapter initialized successfully")
    }

    /**
     * Reads the companion-level flag, which every instance of this class shares. Once any instance
     * has been initialized, all instances report true, and destroy never clears the flag.
     */
    override fun isInitialized(): Boolean = initialized

    /**
     * vlcBidder does NOT use network ad loading.
     * This method is a no-op that immediately notifies failure.
     *
     * The vlcBidder adapter receives pre-fetched ads and parses them locally
     * via loadNativeAdFromPayload().
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        params: Map<String, Any?>,
        callback: AdapterAdCallback<NativeAdExtended>
    ) {
        // Nothing is loaded here; the callback always receives onAdFailed synchronously, before
        // this method returns.
        Logger.logDebug(TAG, "loadNativeAd() called - this method is not used for vlcBidder")
        Logger.logDebug(TAG, "  vlcBidder ads are loaded via loadNativeAdFromPayload()")

        // vlcBidder does not support network loading
        callback.onAdFailed("vlcBidder requires pre-fetched ad payload")
    }

    /**
     * Loads a native ad from a pre-fetched ad payload.
     *
     * This is the primary method for vlcBidder ad loading. It parses the
     * JSON-formatted ad payload and converts it to a NativeAdExtended.
     */
    override fun loadNativeAdFromPayload(
        context: Context,
        adPayload: String
    ): AdPayloadResult<NativeAdExtended> {
        Logger.logDebug(TAG, "Loading native ad from vlcBidder payload")

        // Check initialization state
        if (!initialized) {
            // Before initialization the payload is not parsed at all, and the caller gets a
            // Failure instead of an exception.
            Logger.logNativeAd(
                "VlcBidderAdapter.loadNativeAdFromPayload called before initialize()",
                loadingError = 26
            )
            return AdPayloadResult.Failure("VlcBidderAdapter not initialized")
        }

        // Any exception thrown while parsing, such as malformed JSON from Gson, becomes a Failure
        // carrying the exception message; none is rethrown to the caller.
        return try {
            // Parse the ad payload as JSON
            val result = parseAd(adPayload)

            Logger.logDebug(TAG, "vlcBidder ad parsed from payload: ${result.data.title}")

            AdPayloadResult.Success(result)
        } catch (e: Exception) {
            Logger.logNativeAd(
                "VlcBidderAdapter failed to parse ad payload: ${e.message}",
                loadingError = 27,
                throwable = e
            )
            AdPayloadResult.Failure("Failed to parse ad payload: ${e.message}")
        }
    }

    /**
     * Returns a bidding token, or an empty token if the adapter is not initialized.
     */
    override fun getToken(
        context: Context,
        params: Map<String, Any?>
    ): String {
        // Uses the same shared flag as loadNativeAdFromPayload, and an empty string is the only
        // result returned before initialization.
        if (!initialized) {
            Logger.logWithLevel(
                message = "VlcBidderAdapter.getToken called before initialize(); returning empty token",
                loadingError = 28
            )
            return ""
        }

        // Token built from the current time and a random suffix
        val timestamp = System.currentTimeMillis()
        // The upper bound of nextInt is exclusive, so the suffix lies in 1000..9998 and always has
        // four digits.
        val random = Random.nextInt(1000, 9999)
        // For example, a timestamp of 123456 and a random value of 4821 give
        // "vlc_token_123456_4821". Two calls in the same millisecond differ only if their random
        // suffixes differ.
        val token = "vlc_token_${timestamp}_$random"

        Logger.logDebug(TAG, "Generated bidding token: $token")
        return token
    }

    /**
     * Only logs; it leaves the shared initialized flag set, so a later instance can load payloads
     * without calling initialize again.
     */
    override fun destroy() {
        Logger.logDebug(TAG, "Destroying VlcBidderAdapter")
        // No resources to clean up for stateless native parsing
    }

    companion object {
        private const val TAG = ""

        /**
         * Volatile makes the write from the main-thread task visible to other threads that call
         * loadNativeAdFromPayload or getToken.
         */
        @Volatile
        private var initialized = false

        /**
         * Parse an ad payload JSON string into a NativeAdExtended.
         */
        private fun parseAd(adPayload: String): NativeAdExtended {
            // Parse JSON to extract ad data
            val adData = GsonProvider.getGson().fromJson(adPayload, VlcBidderNativeAd::class.java)

            // Create NativeAd from parsed data
            val nativeAd = NativeAd(
                adId = adData.id,
                title = adData.title,
                description = adData.description,
                callToAction = adData.callToAction,
                advertiserName = adData.advertiserName,
                sponsoredLabel = adData.sponsoredLabel,
                badgeLabel = adData.badgeLabel,
                advertiserIconUrl = adData.advertiserIconUrl,
                largeImageUrl = adData.largeImageUrl,
                squareImageUrl = adData.squareImageUrl,
                clickUrl = adData.clickUrl,
                impressionUrl = adData.impressionUrl,
                preliminaryText = adData.preliminaryText
            )

            // Random identifier generated for each parsed ad
            val adId = UUID.randomUUID().toString()

            // id is a fresh UUID and is never read from the payload, so parsing the same
            // payload twice gives two different ids. A missing or null clickTracking becomes an
            // empty list, while adTemplateId and expandButton stay null when absent. The NativeAd
            // fields above are copied one for one from the parsed payload.
            return NativeAdExtended(
                data = nativeAd,
                id = adId,
                adTemplateId = adData.adTemplateId,
                expandButton = adData.expandButton,
                clickTracking = adData.clickTracking ?: emptyList()
            )
        }
    }

    /**
     * Data class for parsing vlcBidder ad payload JSON.
     */
    data class VlcBidderNativeAd(
        @SerializedName("id")
        val id: String,

        @SerializedName("title")
        val title: String,

        @SerializedName("description")
        val description: String,

        @SerializedName("callToAction")
        val callToAction: String,

        @SerializedName("advertiserName")
        val advertiserName: String,

        @SerializedName("sponsoredLabel")
        val sponsoredLabel: String,

        @SerializedName("badgeLabel")
        val badgeLabel: String,

        @SerializedName("advertiserIconUrl")
        val advertiserIconUrl: String,

        @SerializedName("largeImageUrl")
        val largeImageUrl: String? = null,

        @SerializedName("squareImageUrl")
        val squareImageUrl: String? = null,

        @SerializedName("clickUrl")
        val clickUrl: String,

        @SerializedName("impressionUrl")
        val impressionUrl: String,

        @SerializedName("adTemplateId")
        val adTemplateId: AdTemplate? = null,

        @SerializedName("preliminaryText")
        val preliminaryText: String? = null,

        @SerializedName("expandButton")
        val expandButton: String? = null,

        @SerializedName("clickTracking")
        val clickTracking: List<String>? = null
    )
}
