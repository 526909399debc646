package app.deviceattribute

import android.content.Context
import app.attributes.AttributeTracker
import app.model.SdkInstance

/**
 * Stores device attributes of one instance: blank names or values and unsupported types are
 * dropped; the rest go to the instance's attribute tracker, which keeps only changed values.
 */
class DeviceAttributeHandler(@JvmField val sdkInstance: SdkInstance, private val tracker: AttributeTracker) {

    fun storeDeviceAttribute(context: Context, name: String, value: Any?) {
        if (name.isBlank() || value == null || value.toString().isBlank()) {
            sdkInstance.logger.log(2) { "Core_DeviceAttributeHandler storeDeviceAttribute(): attribute name or value is blank" }
            return
        }
        if (!AttributeTracker.isSupported(value)) {
            sdkInstance.logger.log(2) { "Core_DeviceAttributeHandler storeDeviceAttribute(): unsupported data type for value $value" }
            return
        }
        tracker.update(context, mapOf(name to value.toString()))
    }
}
