/*
 * Hands out one shared OkHttpClient with fixed connect, read and write timeouts. A logging
 * interceptor is added only while the debug flag is on. The client is cached with the flag value
 * it was built for, and a flag change makes the next call build a replacement.
 */
package unnamed

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import okhttp3.OkHttpClient

/**
 * Provides a centralized OkHttpClient with built-in logging for debug mode.
 */
object HttpClientProvider {

    private data class CachedClient(val debugMode: Boolean, val client: OkHttpClient)

    private val clientCache = AtomicReference<CachedClient?>(null)

    /**
     * Gets or creates an OkHttpClient with appropriate configuration.
     * In debug mode, includes a logging interceptor.
     * The client instance is cached and reused.
     * The cache is invalidated when debug mode changes.
     */
    fun getClient(): OkHttpClient {
        /**
         * The flag is read once per call, so the returned client matches its value at this moment.
         */
        val debugMode = DebugFlags.enabled
        val cached = clientCache.get()
        if (cached != null && cached.debugMode == debugMode) {
            return cached.client
        }

        // Create new client with current debug mode
        val builder = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)

        if (debugMode) {
            builder.addInterceptor(LoggingInterceptor())
        }

        /**
         * compareAndSet below stores the new client only if no other thread replaced the cache
         * since it was read. Either way, this caller gets the client it just built.
         */
        val newClient = builder.build()

        // Only update cache if state hasn't changed
        clientCache.compareAndSet(cached, CachedClient(debugMode, newClient))
        return newClient
    }
}
