package app.logs

import functions.Action

/** Log text: a device-add call is made again. */
class DeviceLog(private val handler: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_DeviceAddHandler initiateDeviceAdd() : retrying device add."
}
