package app.logs

import functions.Action

/** Log text: submitting the device-id job failed (logged with the throwable). */
class DeviceIdErrorCallback(private val handler: DeviceIdHandler, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_DeviceIdHandler fetchDeviceId() : "
}
