package unnamed

import io.meltavan.sdk.models.MeltaVanError

/** Outcome of a gateway call: a parsed value, an error, or no content. */
sealed class ApiResult<out T> {
    data class Success<T>(val value: T) : ApiResult<T>()
    data class Failure(val error: MeltaVanError) : ApiResult<Nothing>()
    object Empty : ApiResult<Nothing>()
}

/** Outcome of parsing a response body. */
internal sealed class ParseResult<out T>
internal class ParseSuccess<T>(val value: T) : ParseResult<T>()
internal class ParseFailure(val error: MeltaVanError) : ParseResult<Nothing>()
