package app.user.logging

import app.model.SdkInstance

/** Keeps the identifiers (such as the unique id) by which the instance knows the current user. */
class UserIdentityHandler(@JvmField val sdkInstance: SdkInstance) {
    /** The identifiers set so far, by name. */
    @JvmField
    val identifiers: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    /** Records [value] under [name]; a blank value removes the identifier. */
    fun updateIdentifier(name: String, value: String?) {
        sdkInstance.logger.log { "Core_UserIdentityHandler updateIdentifier() : $name" }
        if (value.isNullOrBlank()) identifiers.remove(name) else identifiers[name] = value
    }
}
