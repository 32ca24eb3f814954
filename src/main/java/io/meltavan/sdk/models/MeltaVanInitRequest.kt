/*
 * The inputs of MeltaVan.initSDK: the publisher's app key.
 */
package io.meltavan.sdk.models

class MeltaVanInitRequest(val appKey: String)
