/*
 * Turns an EventData into a JSON object whose genericParams entries sit beside the regular fields
 * instead of under a nested object.
 */
package io.meltavan.sdk.services.events

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import unnamed.EventData
import java.lang.reflect.Type

// Custom serializer that flattens genericParams into top-level JSON fields, adding "_gp" to keys that clash
internal object EventDataSerializer : JsonSerializer<EventData> {
    private val gson = Gson()

    override fun serialize(src: EventData, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jo = gson.toJsonTree(src).asJsonObject
        jo.remove("generic_params")

        val generic = src.genericParams
        if (!generic.isNullOrEmpty()) {
            // The key set is copied before any generic entry is added, so clashes are checked only
            // against the object's own fields. With a field "type" and generic {"type": "x"},
            // "type" is kept and "type_gp": "x" is added.
            val keys = jo.keySet().toSet()
            for ((k, v) in generic) {
                val newKey = if (keys.contains(k)) "${k}_gp" else k
                jo.add(newKey, JsonPrimitive(v))
            }
        }

        return jo
    }
}
