package unnamed

/** Free-form auction details of an ad response; only logged. */
typealias AuctionMetadata = Map<String, Any>
