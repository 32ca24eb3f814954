/*
 * Hands out shared Gson instances, each built on first use through Kotlin's lazy, which
 * synchronizes by default so that concurrent first calls still share one instance. The sorted-keys
 * instance pairs the EventData serializer with a factory that sends every type's output through
 * JsonWriterHelper. getGson returns the instance built with default settings.
 */
package io.meltavan.sdk.tools

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.meltavan.sdk.services.events.EventDataSerializer
import unnamed.EventData
import unnamed.JsonWriterHelper

/**
 * Centralized Gson provider with thread-safe lazy initialization.
 * Ensures each Gson instance is created once and reused.
 */
object GsonProvider {

    private val defaultGson: Lazy<Gson> = lazy { createDefaultGson() }
    val sortedKeysGson: Lazy<Gson> = lazy { createSortedKeysGson() }

    private fun createDefaultGson(): Gson = GsonBuilder().create()

    private fun createSortedKeysGson(): Gson = GsonBuilder()
        .registerTypeAdapter(EventData::class.java, EventDataSerializer)
        .registerTypeAdapterFactory(SortedKeysAdapterFactory)
        .create()

    fun getGson(): Gson = defaultGson.value

    /**
     * TypeAdapterFactory that converts each object to its JSON tree and writes it
     * through [JsonWriterHelper], so keys are written in sorted order.
     */
    private object SortedKeysAdapterFactory : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            // The delegate is the adapter Gson picks after skipping this factory. This keeps the
            // wrapper from calling itself and lets a more specific adapter, such as the EventData
            // serializer, still build the tree.
            val delegateAdapter = gson.getDelegateAdapter(this, type)

            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T?) {
                    val jsonTree = delegateAdapter.toJsonTree(value)
                    JsonWriterHelper.write(out, jsonTree)
                }

                // Reading goes straight to the delegate, so this factory changes only the output.
                override fun read(reader: JsonReader): T? {
                    return delegateAdapter.read(reader)
                }
            }
        }
    }
}
