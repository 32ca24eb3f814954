/*
 * An SDK error delivered to listeners: a numeric code and a readable message.
 */
package io.meltavan.sdk.models

data class MeltaVanError(val code: Int, val message: String)
