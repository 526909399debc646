package app.attributes

import android.content.Context
import app.logs.ComponentRegistry
import app.logs.SwitchRunnable
import app.model.CustomAttribute
import app.model.SdkInstance
import java.util.Date

/**
 * Keeps the device attributes last tracked for one instance, by name, and whether any of them
 * changed since they were last sent ([hasChanges]). The cache starts from the stored device
 * attributes (the expired sent ones dropped first), and every changed value is handed to the store to be sent.
 */
class AttributeTracker(@JvmField val sdkInstance: SdkInstance) {

    @JvmField
    val cachedAttributes: MutableMap<String, String> = LinkedHashMap()

    @JvmField
    @Volatile
    var hasChanges: Boolean = false

    /** Caches [attribute]'s value as text; only a changed value marks the cache as changed. */
    fun track(context: Context, attribute: CustomAttribute) {
        update(context, mapOf(attribute.name to attribute.value.toString()))
    }

    private var isLoaded = false

    /** Stores every value of [attributes] that differs from the cached one. */
    fun update(context: Context, attributes: Map<String, String>) {
        val repository = ComponentRegistry.getAnalyticsManager(context, sdkInstance)
        synchronized(cachedAttributes) {
            if (!isLoaded) {
                // Sent values older than the remote config's attribute cache time are forgotten: sent again.
                repository.deviceAttributeStorage.deleteExpiredBatches(System.currentTimeMillis())
                cachedAttributes.putAll(repository.localRepository.getDeviceAttributes())
            }
            isLoaded = true
            val previous = HashMap(cachedAttributes)
            SwitchRunnable(4, this, attributes).run()
            for ((name, value) in attributes) {
                if (previous[name] != value && cachedAttributes[name] == value) repository.addOrUpdateDeviceAttribute(name, value)
            }
        }
    }

    companion object {
        /** Text, numbers, booleans and dates can be tracked as device attributes. */
        @JvmStatic
        fun isSupported(value: Any?): Boolean =
            value is String || value is Number || value is Boolean || value is Date
    }
}
