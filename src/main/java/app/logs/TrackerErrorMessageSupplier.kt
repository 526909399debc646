package app.logs

import functions.Action

/** Log text: tracking the device attributes failed (logged with the throwable). */
class TrackerErrorMessageSupplier(private val tracker: Any?) : Action {
    override fun invoke(): Any? = "Core_DeviceAttributeHandler trackDeviceAttributes() : "
}
