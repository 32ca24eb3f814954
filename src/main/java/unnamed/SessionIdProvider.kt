/*
 * Creates one random UUID session id and returns it on every later call. The fast path reads the
 * volatile field without locking, and the locked path checks again. generateSessionId always
 * replaces the stored id with a new one.
 */
package unnamed

import java.util.UUID

internal object SessionIdProvider {

    @Volatile private var sessionId: String? = null

    private val lock = Any()

    fun getSessionId(): String {
        val existing = sessionId
        if (existing != null) return existing

        synchronized(lock) {
            return sessionId ?: generateSessionId()
        }
    }

    fun generateSessionId(): String {
        synchronized(lock) {
            val id = UUID.randomUUID().toString()
            sessionId = id
            return id
        }
    }
}
