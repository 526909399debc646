package tracking

import app.session2.GeoLocation
import model.AttributeDataType
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/** The data type of an attribute [value], read from its runtime type. */
fun getDataType(value: Any): AttributeDataType = when (value) {
    is String -> AttributeDataType.STRING
    is Boolean -> AttributeDataType.BOOLEAN
    is Number -> AttributeDataType.NUMBER
    is Date -> AttributeDataType.TIMESTAMP
    is GeoLocation -> AttributeDataType.LOCATION
    is JSONArray, is Array<*>, is Collection<*>, is IntArray, is LongArray, is DoubleArray, is FloatArray,
    is ShortArray -> AttributeDataType.ARRAY
    is JSONObject -> AttributeDataType.JSON_OBJECT
    else -> AttributeDataType.OTHER
}
