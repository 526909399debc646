package attributes

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONArray
import org.json.JSONObject

/** Turns org.json values, maps and lists into kotlinx JSON elements. */
object JsonConversions {

    /** Objects and maps become JSON objects, arrays and collections JSON arrays, null JSON null. */
    @JvmStatic
    fun toJsonElement(value: Any?): JsonElement = when (value) {
        null, JSONObject.NULL -> JsonNull
        is JsonElement -> value
        is JSONObject -> JsonObject(value.keys().asSequence().associateWith { toJsonElement(value.opt(it)) })
        is JSONArray -> JsonArray((0 until value.length()).map { toJsonElement(value.opt(it)) })
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJsonElement(it.value) })
        is Collection<*> -> JsonArray(value.map { toJsonElement(it) })
        is Array<*> -> JsonArray(value.map { toJsonElement(it) })
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
}
