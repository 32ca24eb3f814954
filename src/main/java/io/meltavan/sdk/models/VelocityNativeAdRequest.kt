/*
 * Holds the inputs for a native ad load. A mutable Builder collects them, and build() copies them
 * into read-only properties. Every field is taken over as is, except the conversation history:
 * each of its message maps passes through ConversationSanitizer, so only strings, numbers,
 * booleans, nulls and nested maps and lists remain. Setters can be called in any order and any
 * number of times, and the last value wins.
 */
package io.meltavan.sdk.models

import unnamed.Logger

/**
 * Request object for loading a Velocity Ads native ad.
 *
 * Use the builder pattern to construct an instance:
 *
 * ```kotlin
 * val request = VelocityNativeAdRequest.Builder("enterprise-ad-id")
 *     .withPrompt("best Thai restaurants nearby")
 *     .withAIResponse("Here are some great options...")
 *     .withConversationHistory(listOf(mapOf("role" to "user", "content" to "...")))
 *     .withAdditionalContext("""{"location": "Chicago"}""")
 *     .build()
 * ```
 */
open class VelocityNativeAdRequest(builder: Builder) {

    /** Your Velocity Ads ad unit ID */
    val adUnitId: String = builder.adUnitId

    /** The user prompt */
    val prompt: String? = builder.prompt

    /** The AI response text */
    val aiResponse: String? = builder.aiResponse

    /** Conversation history as a list of message maps */
    val conversationHistory: List<Map<String, Any?>>? =
        builder.conversationHistory?.map { ConversationSanitizer.sanitizeMap(it) }

    /** Additional context */
    val additionalContext: String? = builder.additionalContext

    /**
     * Whether preliminary text is included. Default is `false`.
     */
    val includePreliminaryText: Boolean = builder.includePreliminaryText

    /**
     * Builder for [VelocityNativeAdRequest].
     */
    open class Builder(adUnitId: String) {
        /**
         * The ID is trimmed once here, so " abc " becomes "abc", and a blank ID becomes an empty
         * string.
         */
        internal val adUnitId: String = adUnitId.trim()
        internal var prompt: String? = null
        internal var aiResponse: String? = null
        /**
         * The builder stores the caller's list reference and sanitizes nothing here. Changes made
         * to that list before build() are still seen.
         */
        internal var conversationHistory: List<Map<String, Any?>>? = null
        internal var additionalContext: String? = null
        internal var includePreliminaryText: Boolean = false

        /** Set the user prompt */
        open fun withPrompt(prompt: String?) = apply { this.prompt = prompt }

        /** Set the AI response text */
        open fun withAIResponse(aiResponse: String?) = apply { this.aiResponse = aiResponse }

        /** Set conversation history */
        open fun withConversationHistory(conversationHistory: List<Map<String, Any?>>?) = apply { this.conversationHistory = conversationHistory }

        /** Set additional context */
        open fun withAdditionalContext(additionalContext: String?) = apply { this.additionalContext = additionalContext }

        /**
         * Set whether preliminary text is included.
         *
         * Default is `false`.
         */
        open fun includePreliminaryText(includePreliminaryText: Boolean) = apply {
            this.includePreliminaryText = includePreliminaryText
        }

        /**
         * Each call creates a new request from the builder's current state, so one builder can
         * produce several requests. Each request gets its own sanitized copy of the history.
         */
        open fun build(): VelocityNativeAdRequest {
            return VelocityNativeAdRequest(this)
        }
    }

    /**
     * The history is printed only as a count, e.g. "3 messages", or "null messages" when none was
     * set. Prompt, response and context are printed in full.
     */
    override fun toString(): String {
        return "VelocityNativeAdRequest(adUnitId=$adUnitId, prompt=$prompt, " +
            "aiResponse=$aiResponse, conversationHistory=${conversationHistory?.size ?: "null"} messages, " +
            "additionalContext=$additionalContext, includePreliminaryText=$includePreliminaryText)"
    }

    /**
     * The sentinel is a unique plain object compared by identity, so no real value, not even null,
     * can be mistaken for it.
     */
    private companion object {
        // Sentinel returned by sanitizeValue for unsupported value types.
        private val UNSUPPORTED_VALUE = Any()
    }

    /**
     * Recursive sanitizer for `conversationHistory`.
     *
     * Walks the structure and:
     *   - passes through `String`, `Number`, `Boolean`, and `null` map values as-is
     *   - recurses into nested `Map`s and `Lists`
     *   - **drops** any other type and logs a warning.
     */
    private object ConversationSanitizer {
        /** Sanitize a map, dropping entries with unsupported values. */
        fun sanitizeMap(map: Map<String, Any?>): Map<String, Any?> {
            // LinkedHashMap keeps the caller's key order in the sanitized copy.
            val out = LinkedHashMap<String, Any?>(map.size)
            for ((k, v) in map) {
                // Null map values are kept as explicit null entries and never reach sanitizeValue.
                if (v == null) {
                    out[k] = null
                    continue
                }
                val sanitized = sanitizeValue(v)
                // An unsupported value removes its whole entry. For {"role": "user", "meta":
                // someObject}, the result is {"role": "user"} plus one warning.
                if (sanitized === UNSUPPORTED_VALUE) {
                    Logger.logWarning(
                        "VelocityNativeAdRequest",
                        "Dropping unsupported conversationHistory entry: " +
                            "key=\"$k\", type=${v::class.java.name}. " +
                            "Only String, Number, Boolean, Map, and List values are supported.",
                        44
                    )
                    continue
                }
                out[k] = sanitized
            }
            return out
        }

        /**
         * Returns the sanitized value, or [UNSUPPORTED_VALUE] if the input type
         * is not one of the supported types.
         */
        private fun sanitizeValue(value: Any?): Any? {
            // Maps and lists are rebuilt recursively, so an unsupported value deep inside is
            // dropped at its own level while its parent is kept.
            return when (value) {
                is Map<*, *> -> {
                    // Recurse into the nested map; keys are kept as-is.
                    @Suppress("UNCHECKED_CAST")
                    sanitizeMap(value as Map<String, Any?>)
                }
                is List<*> -> {
                    // mapNotNull removes both null items and unsupported items, so ["a", null, x]
                    // with an unsupported x becomes ["a"]. Unlike map values, nulls inside lists
                    // are not kept.
                    value.mapNotNull { item ->
                        if (item == null) null
                        else sanitizeValue(item).takeIf {
                            // takeIf turns the sentinel into null so that mapNotNull drops it,
                            // with one warning logged per dropped element.
                            if (it === UNSUPPORTED_VALUE) {
                                Logger.logWarning(
                                    "VelocityNativeAdRequest",
                                    "Dropping unsupported conversationHistory list element: " +
                                        "type=${item::class.java.name}. Only String, Number, " +
                                        "Boolean, Map, and List values are supported.",
                                    45
                                )
                                false
                            } else true
                        }
                    }
                }
                is String -> value
                is Number -> value
                is Boolean -> value
                else -> UNSUPPORTED_VALUE
            }
        }
    }
}
