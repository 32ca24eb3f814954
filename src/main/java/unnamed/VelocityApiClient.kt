/*
 * Wraps two blocking JSON POST calls to the gateway, init and auction, and turns every outcome
 * into an ApiResult instead of throwing. Each method serializes its request with the sorted-keys
 * Gson and posts it through the shared OkHttpClient. It then checks the response in a fixed order:
 * HTTP status, then 204, then blank body, then Gson parse. Non-2xx responses are described by
 * httpError, and network and other exceptions are caught last. The two calls differ only in
 * endpoint, response type and how a 204 is treated.
 */
package unnamed

import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.tools.GsonProvider
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * baseUrl is joined directly with paths that start with a slash, so a trailing slash on it would
 * produce a double slash in every request URL.
 */
class VelocityApiClient(
    private val baseUrl: String = "https://gateway.example",
    private val okHttpClient: OkHttpClient
) {
    companion object {
        /**
         * Builds the message from prefix and status and appends the body only when it is
         * non-empty; for example, code 500, prefix "INIT failed" and body "oops" give "INIT failed
         * - HTTP 500 | Response: oops". Every HTTP status gets the same code 1006, so only the
         * message tells statuses apart.
         */
        private fun httpError(
            code: Int,
            prefix: String,
            responseBody: String?
        ): MeltaVanError {
            var message = "$prefix - HTTP $code"
            if (!responseBody.isNullOrEmpty()) {
                message += " | Response: $responseBody"
            }

            return MeltaVanError(1006, message)
        }
    }

    /**
     * Blocks the calling thread in OkHttp's execute, so it must run on a thread that may wait on
     * network I/O. It returns Success with an InitResponse or a Failure, and never Empty.
     */
    fun requestInit(request: InitRequest): ApiResult<InitResponse> {
        val requestBody = try {
            GsonProvider.sortedKeysGson.value
                .toJson(request)
                .toRequestBody("application/json".toMediaType())
        } catch (e: Exception) {
            // A serialization failure returns before any network call and, unlike the later
            // failure paths, is not logged.
            return ApiResult.Failure(
                MeltaVanError(2007, "Unexpected error: ${e.message}")
            )
        }

        return try {
            val httpRequest = Request.Builder()
                .url("$baseUrl/mobile/init")
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .build()

            // use closes the response on every path, including the early return@use exits, so the
            // body stream is always released.
            okHttpClient.newCall(httpRequest).execute().use { response ->
                if (!response.isSuccessful) {
                    // Reading the body here can throw IOException, which is handled by the
                    // network-error catch below rather than producing this HTTP error.
                    val error = httpError(response.code, "INIT failed", response.body?.string())
                    Logger.error(error.message)
                    return@use ApiResult.Failure(error)
                }

                // This check must come after isSuccessful because 204 counts as successful; init
                // needs a payload, so here 204 is a failure, unlike in the auction call.
                if (response.code == 204) {
                    return@use ApiResult.Failure(
                        httpError(204, "Unexpected 204 No Content for INIT", null)
                    )
                }

                val body = response.body?.string()
                // isNullOrBlank covers both a missing body and a whitespace-only one, so Gson
                // never receives either.
                if (body.isNullOrBlank()) {
                    return@use ApiResult.Failure(
                        MeltaVanError(1004, "Empty response body")
                    )
                }

                val parseResult = try {
                    // Gson can still return null for a non-blank body such as the literal null;
                    // the run block then returns a 1003 Failure straight out of use, skipping
                    // parseResult.
                    val data = GsonProvider.getGson().fromJson(body, InitResponse::class.java)
                        ?: run {
                            Logger.debug("INIT response parsed to null")
                            return@use ApiResult.Failure(
                                MeltaVanError(1003, "Invalid response")
                            )
                        }

                    ParseSuccess(data)
                } catch (e: Exception) {
                    // A parse exception becomes a ParseFailure with code 1002 rather than
                    // propagating, so it never reaches the outer 2007 catch.
                    Logger.error(
                        "Failed to parse INIT response (HTTP ${response.code}): ${e.message}"
                    )

                    ParseFailure(
                        MeltaVanError(1002, "INIT response parsing failed: ${e.message}")
                    )
                }

                when (parseResult) {
                    is ParseSuccess -> ApiResult.Success(parseResult.value)
                    is ParseFailure -> ApiResult.Failure(parseResult.error)
                }
            }
        } catch (e: IOException) {
            // IOException must be caught before Exception because it is a subtype; when the
            // exception has no message, the text falls back to "Network error".
            val error = MeltaVanError(1001, e.message ?: "Network error")
            Logger.error("Ad request failed due to a network error: ${error.message}", e)
            ApiResult.Failure(error)
        } catch (e: Exception) {
            // Any other failure, such as Request.Builder rejecting a malformed URL, becomes code
            // 2007.
            val error = MeltaVanError(2007, "Unexpected error: ${e.message}")
            Logger.error("Ad request failed due to an unexpected error: ${error.message}", e)
            ApiResult.Failure(error)
        }
    }

    /**
     * Follows the same pipeline as requestInit against the v2 load path, but a 204 yields
     * ApiResult.Empty, so callers must handle three outcomes: Success, Empty and Failure.
     */
    fun requestAuction(request: AdRequest): ApiResult<AdResponse> {
        val requestBody = try {
            GsonProvider.sortedKeysGson.value
                .toJson(request)
                .toRequestBody("application/json".toMediaType())
        } catch (e: Exception) {
            return ApiResult.Failure(
                MeltaVanError(2007, "Unexpected error: ${e.message}")
            )
        }

        return try {
            val httpRequest = Request.Builder()
                .url("$baseUrl/v2/mobile/load")
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .build()

            okHttpClient
                .newCall(httpRequest)
                .execute()
                .use { response ->
                    if (!response.isSuccessful) {
                        val error = httpError(response.code, "AUCTION failed", response.body?.string())
                        Logger.error(error.message)
                        return@use ApiResult.Failure(error)
                    }

                    // No fill is reported as 204 and maps to an empty result
                    if (response.code == 204) {
                        Logger.info("AUCTION - received 204 No Content")
                        return@use ApiResult.Empty
                    }

                    val body = response.body?.string()
                    if (body.isNullOrBlank()) {
                        return@use ApiResult.Failure(
                            MeltaVanError(1004, "Empty response body")
                        )
                    }

                    val parseResult = try {
                        // As in requestInit, a null parse exits use with code 1003, while a thrown
                        // parse error becomes a ParseFailure with code 1002.
                        val data = GsonProvider.getGson().fromJson(body, AdResponse::class.java)
                            ?: run {
                                Logger.debug("AUCTION response parsed to null")
                                return@use ApiResult.Failure(
                                    MeltaVanError(1003, "Invalid response")
                                )
                            }

                        ParseSuccess(data)
                    } catch (e: Exception) {
                        Logger.error(
                            "Failed to parse AUCTION response (HTTP ${response.code}): ${e.message}"
                        )

                        ParseFailure(
                            MeltaVanError(1002, "AUCTION response parsing failed: ${e.message}")
                        )
                    }

                    when (parseResult) {
                        is ParseSuccess -> ApiResult.Success(parseResult.value)
                        is ParseFailure -> ApiResult.Failure(parseResult.error)
                    }
                }
        } catch (e: IOException) {
            // IOExceptions thrown by execute or by reading the body both end up here as code 1001.
            val error = MeltaVanError(1001, e.message ?: "Network error")
            Logger.error("Ad request failed due to a network error: ${error.message}", e)
            ApiResult.Failure(error)
        } catch (e: Exception) {
            val error = MeltaVanError(2007, "Unexpected error: ${e.message}")
            Logger.error("Ad request failed due to an unexpected error: ${error.message}", e)
            ApiResult.Failure(error)
        }
    }
}
