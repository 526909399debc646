package json

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** JSON text checks. */
object JsonUtils {

    /** True when [text] parses as a JSON object or array. */
    @JvmStatic
    fun isValidJson(text: String): Boolean {
        try {
            JSONObject(text)
        } catch (e: JSONException) {
            try {
                JSONArray(text)
            } catch (e2: JSONException) {
                return false
            }
        }
        return true
    }
}
