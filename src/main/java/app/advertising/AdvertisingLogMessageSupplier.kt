package app.advertising

import functions.Action

/** Log text: reading the advertising id failed (logged with the throwable). */
class AdvertisingLogMessageSupplier(private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_AdvertisingInfoProvider fetchAdvertisingInfo() : "
}
