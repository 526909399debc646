package app.events2

import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the attributes of a tracked event into plain maps and lists, the form observers receive.
 */
object EventAttributes {
    /** JSON objects become maps and JSON arrays lists, recursively; JSON null becomes null. */
    @JvmStatic
    fun transform(attributes: Any?): Map<String, Any?> = when (attributes) {
        null -> emptyMap()
        is JSONObject -> toMap(attributes)
        is String -> if (attributes.isBlank()) emptyMap() else toMap(JSONObject(attributes))
        is Map<*, *> -> attributes.entries.associate { it.key.toString() to convert(it.value) }
        else -> emptyMap()
    }

    private fun toMap(json: JSONObject): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = convert(json.opt(key))
        }
        return map
    }

    private fun convert(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { convert(value.opt(it)) }
        else -> value
    }
}
