package unnamed

/** How an ad is shown; sent in the auction request by constant name. */
enum class AdType { NativeAdView, NativeAdCompose }
