/*
 * Holds the SDK version constant that MeltaVan returns from getSdkVersion.
 */
package io.meltavan.sdk

/**
 * SDK version information.
 */
object SdkVersion {
    const val VERSION = "0.9.0"
}
