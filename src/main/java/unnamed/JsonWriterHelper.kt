/*
 * Recursively writes a Gson element tree to a streaming JsonWriter. Object members come out in the
 * order set by MapKeyComparator rather than the object's own insertion order, while arrays keep
 * their element order. Each primitive is written by its detected kind: boolean, number, or string.
 */
package unnamed

import com.google.gson.JsonElement
import com.google.gson.stream.JsonWriter

/**
 * Helper for serializing a [JsonElement] through a Gson [JsonWriter] with sorted keys.
 */
internal object JsonWriterHelper {

    /**
     * The caller owns the writer and must call this where a JSON value is allowed; nested arrays
     * and objects are handled by recursion.
     */
    fun write(writer: JsonWriter, element: JsonElement) {
        when {
            element.isJsonNull -> writer.nullValue()
            element.isJsonPrimitive -> {
                val primitive = element.asJsonPrimitive
                when {
                    primitive.isBoolean -> writer.value(primitive.asBoolean)
                    // The Number is passed through as is, so numeric primitives are written as
                    // JSON numbers rather than quoted strings.
                    primitive.isNumber -> writer.value(primitive.asNumber)
                    else -> writer.value(primitive.asString)
                }
            }
            element.isJsonArray -> {
                writer.beginArray()
                for (item in element.asJsonArray) {
                    write(writer, item)
                }
                writer.endArray()
            }
            element.isJsonObject -> {
                writer.beginObject()
                // sortedWith returns a new list, so the source object is left unchanged and only
                // the output order is affected.
                val sortedEntries = element.asJsonObject.entrySet()
                    .sortedWith(MapKeyComparator())
                for ((key, value) in sortedEntries) {
                    writer.name(key)
                    write(writer, value)
                }
                writer.endObject()
            }
            else -> writer.nullValue()
        }
    }
}
