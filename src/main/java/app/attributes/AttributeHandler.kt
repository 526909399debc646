package app.attributes

import android.location.Location
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/** Checks on user-attribute values before they are tracked. */
object AttributeHandler {

    /**
     * Text, numbers, booleans, dates, locations and JSON values (and arrays of these) can be
     * tracked; null and any other type cannot.
     */
    @JvmStatic
    fun isValidAttributeValue(value: Any?): Boolean = when (value) {
        null -> false
        is String, is Number, is Boolean, is Date, is Location, is JSONObject, is JSONArray -> true
        is Array<*> -> value.all { isValidAttributeValue(it) }
        is Collection<*> -> value.all { isValidAttributeValue(it) }
        is IntArray, is LongArray, is DoubleArray, is FloatArray, is ShortArray -> true
        else -> false
    }
}
