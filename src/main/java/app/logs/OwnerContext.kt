package app.logs

import functions.Action

/** Log text of the device-id lookup, chosen by [kind]. */
class OwnerContext(@JvmField val handler: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        1 -> "Core_DeviceIdHandler fetchDeviceId() : Submitting the device-id job"
        else -> "Core_DeviceIdHandler : "
    }
}
