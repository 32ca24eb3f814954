/*
 * Loads one native ad by walking a fixed list of network ids in order and returning the first ad
 * any of them produces. For each id, loadAd needs MediationManager to report the network
 * initialized, a cached config, an adapter built by reflection and a payload from adPayloads; if
 * any of these is missing it moves on to the next id. Each real load attempt is bracketed by a
 * request event and a success or failure event to EventReporter, and a failed or throwing adapter
 * is destroyed before the next id is tried. On success the ad gets a default template, that
 * template is merged into the load config, and the template is checked against the requested view
 * size.
 */
package io.meltavan.sdk.mediation

import android.content.Context
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import unnamed.AdEvent
import unnamed.AdTemplate
import unnamed.AdapterClassResolver
import unnamed.EventReporter
import unnamed.LoadConfig
import unnamed.MediationManager
import unnamed.NativeAdDefaults
import unnamed.NativeAdExtended
import unnamed.Logger

/**
 * Waterfall ad loading for mediation
 * Tries each network in priority order until one returns an ad
 */
internal class WaterfallAdRequest(
    private val waterfallOrder: List<String>,
    private val adPayloads: Map<String, String?>
) {
    /**
     * Shared by every adapter creation in this request; it maps a config class name to one that is
     * actually packaged in the APK.
     */
    private val classResolver = AdapterClassResolver()

    /**
     * Returns AdLoaded for the first network that succeeds, so later networks are never tried. An
     * empty waterfallOrder, or one where every id is skipped or fails, yields AdFailed.
     */
    fun loadAd(context: Context, loadConfig: LoadConfig): AdResult {
        Logger.d("", "Starting waterfall with ${waterfallOrder.size} networks: ${waterfallOrder.joinToString(", ")}")

        val startTime = System.currentTimeMillis()

        for ((index, networkId) in waterfallOrder.withIndex()) {
            Logger.d("", "[$index] Trying $networkId...")

            // 1) Check initialization
            if (MediationManager.initialized[networkId] != true) {
                Logger.d("", "[$index] $networkId not initialized, skipping")
                continue
            }

            // 2) Get config from cache
            val config = MediationManager.adapterConfigs[networkId]
            if (config == null) {
                Logger.d("", "[$index] No config for $networkId, skipping")
                continue
            }

            // 3) Create adapter instance
            val adapter = createAdapterInstance<Any>(context, config.className)
            if (adapter == null) {
                Logger.d("", "[$index] Failed to create adapter for $networkId")
                continue
            }

            // 4) Get ad payload for this network
            val adPayload = adPayloads[networkId]
            if (adPayload == null) {
                Logger.d("", "[$index] No ad payload for $networkId, skipping")
                continue
            }

            // 5) Load ad
            val networkStartTime = System.currentTimeMillis()
            try {
                EventReporter.report(
                    AdEvent.NativeAdNetworkLoadRequestEvent(
                        loadConfig = loadConfig,
                        networkName = adapter.adapterName
                    )
                )

                // A throw from this call, or from the NativeAdExtended cast below, lands in the
                // catch and is reported like a failure.
                val result = adapter.loadNativeAdFromPayload(context, adPayload)

                when (result) {
                    is AdPayloadResult.Success -> {
                        // Measured from the waterfall start, so the logged time includes earlier
                        // networks that were skipped or failed.
                        val elapsed = System.currentTimeMillis() - startTime
                        Logger.d("", "[$index] $networkId loaded successfully in ${elapsed}ms")

                        // Apply default template
                        val normalizedResult = NativeAdDefaults.applyDefaultTemplate(result.ad as NativeAdExtended, loadConfig)

                        // Records the template that was actually applied, so the success event and
                        // the returned AdLoaded carry it, while failure events keep the original
                        // config.
                        val updatedLoadConfig = loadConfig.mergeLoadResult(
                            LoadConfig.LoadResult(
                                adTemplateId = normalizedResult.adTemplateId
                            )
                        )

                        // Compares against the size from the original config, since the merge only
                        // adds the template.
                        reportSizeMismatch(
                            loadConfig.velocityNativeAdViewSize,
                            normalizedResult.adTemplateId,
                            updatedLoadConfig,
                            adapter.adapterName
                        )

                        EventReporter.report(
                            AdEvent.NativeAdNetworkLoadSuccessEvent(
                                loadConfig = updatedLoadConfig,
                                networkName = adapter.adapterName,
                                duration = System.currentTimeMillis() - networkStartTime
                            )
                        )

                        return AdResult.AdLoaded(
                            ad = normalizedResult,
                            adapterName = adapter.adapterName,
                            loadConfig = updatedLoadConfig
                        )
                    }
                    is AdPayloadResult.Failure -> {
                        Logger.d("", "[$index] $networkId failed: ${result.error}")

                        EventReporter.report(
                            AdEvent.NativeAdNetworkLoadFailedEvent(
                                loadConfig = loadConfig,
                                networkName = adapter.adapterName,
                                duration = System.currentTimeMillis() - networkStartTime,
                                errorReason = result.error
                            )
                        )

                        // The adapter is released before the next network is tried; on success it
                        // is not destroyed here.
                        adapter.destroy()
                        continue
                    }
                }
            } catch (e: Exception) {
                Logger.e(message = "[$index] $networkId exception: ${e.message}", code = 17, throwable = e)

                EventReporter.report(
                    AdEvent.NativeAdNetworkLoadFailedEvent(
                        loadConfig = loadConfig,
                        networkName = adapter.adapterName,
                        duration = System.currentTimeMillis() - networkStartTime,
                        errorReason = e.message
                    )
                )

                // No continue is needed here, because the loop proceeds to the next id once the
                // catch finishes.
                adapter.destroy()
            }
        }

        val totalTime = System.currentTimeMillis() - startTime
        Logger.d("", "Waterfall exhausted in ${totalTime}ms - all ${waterfallOrder.size} networks failed")

        return AdResult.AdFailed("All mediation networks failed to load an ad")
    }

    /**
     * Resolves the adapter class packaged in the APK and instantiates it via reflection
     */
    private fun <T> createAdapterInstance(context: Context, className: String): MediationAdapter<T>? {
        // A null resolution means no matching class is packaged, and it is logged with its own
        // code instead of an exception.
        val resolvedClassName = classResolver.findClassBySuffix(context, className)
        if (resolvedClassName == null) {
            Logger.e(message = "Adapter class not found in APK: $className", code = 18)
            return null
        }
        return try {
            // Needs an accessible no-argument constructor, otherwise the generic catch returns
            // null. The cast checks only the MediationAdapter type, so a class of another type
            // throws ClassCastException, while T is never checked.
            @Suppress("UNCHECKED_CAST")
            Class.forName(resolvedClassName).getDeclaredConstructor().newInstance() as MediationAdapter<T>
        } catch (e: ClassNotFoundException) {
            Logger.e(message = "Adapter class not found: $resolvedClassName", code = 19, throwable = e)
            null
        } catch (e: ClassCastException) {
            Logger.e(message = "Class is not a MediationAdapter: $resolvedClassName", code = 20, throwable = e)
            null
        } catch (e: Exception) {
            Logger.e(message = "Failed to instantiate adapter: $resolvedClassName", code = 21, throwable = e)
            null
        }
    }

    companion object {
        /**
         * Reports an event when the template's size class differs from the requested view size.
         * For example, an S1 template maps to S, so a requested M reports a mismatch while a
         * requested S reports nothing. Nothing is reported when either value is null.
         */
        internal fun reportSizeMismatch(
            size: VelocityNativeAdViewSize?,
            template: AdTemplate?,
            loadConfig: LoadConfig,
            networkName: String
        ) {
            if (size == null || template == null) return
            // Because this when is used as an expression, it must cover every AdTemplate value, so
            // a new template needs a branch here before the code compiles.
            val expectedSize = when (template) {
                AdTemplate.XS1 -> VelocityNativeAdViewSize.XS
                AdTemplate.S1 -> VelocityNativeAdViewSize.S
                AdTemplate.M1, AdTemplate.M2 -> VelocityNativeAdViewSize.M
                AdTemplate.L1, AdTemplate.L2 -> VelocityNativeAdViewSize.L
            }
            if (expectedSize != size) {
                EventReporter.report(
                    AdEvent.NativeAdLoadSizeTemplateMismatchEvent(
                        loadConfig = loadConfig,
                        networkName = networkName
                    )
                )
            }
        }
    }
}
