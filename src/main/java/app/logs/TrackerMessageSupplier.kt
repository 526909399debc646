package app.logs

import functions.Action

/** Log text: the device attributes the attribute tracker was given. */
class TrackerMessageSupplier(private val tracker: Any?, private val attributes: Map<String, String>) : Action {
    override fun invoke(): Any? = "Core_DeviceAttributeHandler trackDeviceAttributes() : attributes: $attributes"
}
