package io.meltavan.sdk.mediation

/** Outcome of parsing a pre-fetched ad payload: the ad, or an error message. */
sealed class AdPayloadResult<out T> {
    data class Success<T>(val ad: T) : AdPayloadResult<T>()
    data class Failure(val error: String) : AdPayloadResult<Nothing>()
}
