package app.event

import org.json.JSONObject

/** Copies of event attributes as JSON objects, safe to hand on and change. */
object EventJsonUtils {

    /** A JSON object of [attributes] (a JSON object, a JSON text or a map); empty for anything else. */
    @JvmStatic
    fun toJson(attributes: Any?): JSONObject = when (attributes) {
        is JSONObject -> JSONObject(attributes.toString())
        is String -> if (attributes.isBlank()) JSONObject() else JSONObject(attributes)
        is Map<*, *> -> JSONObject(attributes)
        else -> JSONObject()
    }
}
