package unnamed

/**
 * Holds a LoadConfig reference associated with the name of the adapter to be used for that request.
 */
class AdapterLoadInfo (val loadConfig: LoadConfig, val adapterName: String)
