package app.user.logging

import app.model.SdkInstance
import app.user.session.UserModuleRegistry

/** Keeps the identifiers (such as the unique id) by which the instance knows the current user. */
class UserIdentityHandler(@JvmField val sdkInstance: SdkInstance) {
    /** The identifiers set so far, by name. */
    @JvmField
    val identifiers: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    /**
     * Records [value] under [name]; a blank value removes the identifier. A change is told to the
     * instance's user-state observers: identities set when there were none, else updated.
     */
    fun updateIdentifier(name: String, value: String?) {
        sdkInstance.logger.log { "Core_UserIdentityHandler updateIdentifier() : $name" }
        val previous = HashMap(identifiers)
        if (value.isNullOrBlank()) identifiers.remove(name) else identifiers[name] = value
        if (previous == identifiers) return
        val current = LinkedHashMap<String, Any>(identifiers)
        if (previous.isEmpty()) UserModuleRegistry.setUserIdentities(sdkInstance, current)
        else UserModuleRegistry.updateUserIdentities(sdkInstance, current, previous)
    }
}
