/*
 * Adds a composable extension that wraps a native ad's content in NativeAdContainerInternal.
 */
package io.meltavan.sdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.meltavan.sdk.models.VelocityNativeAd
import unnamed.NativeAdContainerInternal

/**
 * The content lambda receives a () -> Unit argument that NativeAdContainerInternal supplies.
 */
@Composable
fun VelocityNativeAd.RegisterViewForInteraction(
    modifier: Modifier = Modifier,
    content: @Composable (() -> Unit) -> Unit
) {
    NativeAdContainerInternal(velocityNativeAd = this, modifier = modifier, content = content)
}
