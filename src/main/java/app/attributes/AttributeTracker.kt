package app.attributes

import android.content.Context
import app.logs.SwitchRunnable
import app.model.CustomAttribute
import app.model.SdkInstance
import java.util.Date

/**
 * Keeps the device attributes last tracked for one instance, by name, and whether any of them
 * changed since they were last sent ([hasChanges]).
 */
class AttributeTracker(@JvmField val sdkInstance: SdkInstance) {

    @JvmField
    val cachedAttributes: MutableMap<String, String> = LinkedHashMap()

    @JvmField
    @Volatile
    var hasChanges: Boolean = false

    /** Caches [attribute]'s value as text; only a changed value marks the cache as changed. */
    fun track(context: Context, attribute: CustomAttribute) {
        update(mapOf(attribute.name to attribute.value.toString()))
    }

    /** Stores every value of [attributes] that differs from the cached one. */
    fun update(attributes: Map<String, String>) {
        synchronized(cachedAttributes) { SwitchRunnable(4, this, attributes).run() }
    }

    companion object {
        /** Text, numbers, booleans and dates can be tracked as device attributes. */
        @JvmStatic
        fun isSupported(value: Any?): Boolean =
            value is String || value is Number || value is Boolean || value is Date
    }
}
