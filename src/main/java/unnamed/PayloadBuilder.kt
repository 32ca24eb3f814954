/*
 * Assembles the analytics payload for one event from SDK-wide settings, the device snapshot in
 * TokenData, and the event with its optional load config. eventTimestamp is read from the clock when
 * the payload is built. Missing config sources produce null fields instead of failing, except
 * bundleId, which falls back to an empty string. The error message is capped in length, and the
 * event's generic params are merged with those of the load result.
 */
package unnamed

import io.meltavan.sdk.MeltaVan
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize

/**
 * Builds an [EventPayload] from an [AdEvent]. Pulls SDK-level state from
 * [SdkConfig] and per-event state from [AdEvent.loadConfig]; uses
 * [TokenData] directly for all device-specific metadata; and fans
 * [AdEvent.extras] into the flat top-level [EventData.genericParams]
 * dictionary (null when there are none).
 */
internal fun buildEventPayload(event: AdEvent, tokenData: TokenData): EventPayload {
    // This may be null; in that case appKey, pluginType and pluginVersion are null.
    val sdkConfig = SdkConfig.instance
    val adLoadConfig = event.loadConfig
    // Merge the load result's generic params into the event's flat top-level
    // extras map. The load result side wins on conflict. Result is null if
    // both sides are empty.
    val serverParams = adLoadConfig?.loadResult?.genericParams ?: emptyMap()
    val eventExtras = event.extras
    // For example, event {a=1,b=2} plus server {b=9} gives {a=1,b=9}, because the right-hand map
    // of + overrides. When one side is empty, the other map is used as it is.
    val mergedGeneric = when {
        serverParams.isEmpty() && eventExtras.isEmpty() -> null
        serverParams.isEmpty() -> eventExtras
        eventExtras.isEmpty() -> serverParams
        else -> eventExtras + serverParams
    }
    // Every field read from adLoadConfig is null when the event carries no load config.
    val data = EventData(
        eventCode = event.type.code,
        eventTimestamp = System.currentTimeMillis(),
        appKey = sdkConfig?.appKey,
        userId = InitManager.userId,
        sessionId = SessionIdProvider.getSessionId(),
        // Device-specific metadata (from TokenData)
        os = tokenData.os,
        osVersion = tokenData.osVersion,
        apiVersion = tokenData.apiVersion,
        vpn = tokenData.vpn,
        gaid = tokenData.gaid,
        appset = tokenData.appset,
        limitAdTracking = tokenData.limitAdTracking,
        vuid = tokenData.vuid,
        doNotSell = tokenData.doNotSell,
        consent = tokenData.consent,
        tcfConsentString = tokenData.tcfConsentString,
        tcfAdditionalConsent = tokenData.tcfAdditionalConsent,
        tcfGdprApplies = tokenData.tcfGdprApplies,
        volume = tokenData.volume,
        timezone = tokenData.timezone,
        simOperator = tokenData.simOperator,
        mobileNetworkCode = tokenData.mobileNetworkCode,
        mobileCountryCode = tokenData.mobileCountryCode,
        // Fixed values
        platform = "android",
        sdkVersion = MeltaVan.getSdkVersion(),
        // Device locale and metadata
        userLocale = DeviceInfo.defaultLocale(),
        deviceMake = tokenData.make,
        deviceModel = tokenData.model,
        freeDiskSize = tokenData.freeDiskSize,
        connectionType = tokenData.connectionType,
        cellularNetworkType = tokenData.cellularNetworkType,
        carrier = tokenData.carrier,
        bootTime = tokenData.bootTime,
        // Falls back to an empty string (with a debug log) when AppInfo has
        // not been initialized yet.
        bundleId = AppInfo.cachedPackageName.also {
            if (it == null) {
                Logger.logDebug(
                    "AppInfo",
                    "AppInfo.getPackageName() called before init() \u2014 returning empty string"
                )
            }
        } ?: "",
        appVersion = tokenData.appVersion,
        batteryLevel = tokenData.batteryLevel,
        // Per-event: from AdEvent
        duration = event.duration,
        errorCode = event.errorCode,
        errorReason = event.errorReason?.let {
            // For example, a 20000-char message whose char at index 16383 is a high surrogate is
            // cut to 16383 chars, and otherwise to 16384. Messages of 16384 chars or fewer pass
            // through unchanged.
            if (it.length > 16384) {
                // Truncate to 16384 chars; cut one char earlier so a
                // surrogate pair is not split with a lone high surrogate left
                // at the end.
                val end = if (Character.isHighSurrogate(it[16383])) 16383 else 16384
                it.substring(0, end)
            } else it
        },
        // Plugin identifier and version from SdkConfig
        pluginType = sdkConfig?.pluginType,
        pluginVersion = sdkConfig?.pluginVersion,
        // Per-event: request identity
        adUnitId = adLoadConfig?.adUnitId,
        adUnitDepth = if (adLoadConfig?.adUnitId != null) adLoadConfig.adUnitDepth else null,
        adSize = when (adLoadConfig?.velocityNativeAdViewSize) {
            // Maps the public view size onto the payload's AdSize one to one. A missing load
            // config or size gives null.
            VelocityNativeAdViewSize.XS -> AdSize.XS
            VelocityNativeAdViewSize.S -> AdSize.S
            VelocityNativeAdViewSize.M -> AdSize.M
            VelocityNativeAdViewSize.L -> AdSize.L
            null -> null
        },
        adType = adLoadConfig?.adType,
        requestId = adLoadConfig?.loadResult?.requestId,
        networkName = event.networkName,
        userAgent = tokenData.userAgent,
        adTemplateId = adLoadConfig?.loadResult?.adTemplateId,
        genericParams = mergedGeneric
    )
    // event_type keeps its default, so every payload built here is labeled sdk_event, and the
    // specific kind travels in data.eventCode.
    return EventPayload(data = data)
}
