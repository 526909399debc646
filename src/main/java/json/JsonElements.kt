package json

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONArray
import org.json.JSONObject

/**
 * This value as a JSON element: null as JSON null, strings, numbers and booleans as primitives,
 * org.json objects and arrays, maps and collections element by element, anything else as its text.
 */
fun Any?.toJsonElement(): JsonElement = when (this) {
    null, JSONObject.NULL -> JsonNull
    is JsonElement -> this
    is String -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is JSONObject -> JsonObject(keys().asSequence().associateWith { opt(it).toJsonElement() })
    is JSONArray -> JsonArray((0 until length()).map { opt(it).toJsonElement() })
    is Map<*, *> -> JsonObject(entries.associate { (key, value) -> key.toString() to value.toJsonElement() })
    is Iterable<*> -> JsonArray(map { it.toJsonElement() })
    is Array<*> -> JsonArray(map { it.toJsonElement() })
    else -> JsonPrimitive(toString())
}
