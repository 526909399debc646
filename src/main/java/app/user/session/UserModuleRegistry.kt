/*
 * Lazily creates and caches three per-appId objects (an ObserverRegistry, an ObserverNotifier and
 * an SdkStateObserverRegistry), each map guarded by synchronizing on that map. Listener
 * registration goes through the same getters the events use, so a listener added before any event
 * sits in the handler those events later reach. Each user-state method builds a UserAttributes
 * payload, wraps it in UserStateData with a state type and a boolean flag, and hands it to that
 * appId's state handler. No call order is needed, because every getter creates its object on first
 * use.
 */
package app.user.session

import app.action.ObserverRegistry
import app.observers.ObserverNotifier
import app.observers.UserDataListener
import app.model.SdkInstance
import app.userattributes.UserAttributes
import app.callbacks.SdkStateObserverRegistry
import app.callbacks.UserStateData
import app.callbacks.UserStateListener
import app.callbacks.UserState as UserStateType

/**
 * Singleton registry that manages per-instance user-session state.
 *
 * Keyed by application ID so that multiple SDK instances sharing the same process each maintain
 * their own controller, session manager, and state handler independently.
 */
object UserModuleRegistry {
    /**
     * Insertion-ordered; read and written under its own monitor by getController, and no method in
     * this object removes entries.
     */
    @JvmField
    val controllers: LinkedHashMap<String, ObserverRegistry> = LinkedHashMap()

    /**
     * Guarded by locking this map in getUserSession; entries stay for the life of the process as
     * far as this object goes.
     */
    @JvmField
    val userSessions: MutableMap<String, ObserverNotifier> = mutableMapOf()

    /**
     * Guarded by locking this map in getUserStateHandler; every event method and
     * addUserStateListener reach it through that getter.
     */
    @JvmField
    val userStateHandlers: MutableMap<String, SdkStateObserverRegistry> = mutableMapOf()

    @JvmStatic
    fun getController(sdkInstance: SdkInstance): ObserverRegistry {
        // The read and any insert both run under the map's lock, so that two racing threads still
        // get the same single instance per appId.
        return synchronized(controllers) {
            controllers.getOrPut(sdkInstance.meta.appId) { ObserverRegistry(sdkInstance) }
        }
    }

    @JvmStatic
    fun addUserDataListener(sdkInstance: SdkInstance, listener: UserDataListener) {
        val userSession = getUserSession(sdkInstance)
        try {
            // The add sits inside the try so a failing add is logged and swallowed instead of
            // reaching the caller.
            userSession.observers.add(listener)
        } catch (throwable: Throwable) {
            userSession.sdkInstance.logger.log(1, throwable) { "ObserverNotifier addUserDataListener() : " }
        }
    }

    @JvmStatic
    fun getUserSession(sdkInstance: SdkInstance): ObserverNotifier {
        return synchronized(userSessions) {
            // A later SdkInstance with an appId already present gets the existing notifier, still
            // bound to the first SdkInstance.
            userSessions.getOrPut(sdkInstance.meta.appId) { ObserverNotifier(sdkInstance) }
        }
    }

    @JvmStatic
    fun onUserDeleted(sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "UserModuleRegistry: onUserDeleted() called." }
        val userStateHandler = getUserStateHandler(sdkInstance)
        userStateHandler.sdkInstance.logger.log { "SdkStateObserverRegistry: onUserDeleted() called." }
        // Deletion sends an empty attribute set and a false flag.
        userStateHandler.notifyObservers(UserStateData(UserStateType.USER_DELETED, false, UserAttributes(0)))
    }

    @JvmStatic
    fun onLogoutStarted(sdkInstance: SdkInstance, isForced: Boolean) {
        sdkInstance.logger.log { "UserModuleRegistry: onLogoutStarted() called." }
        val userStateHandler = getUserStateHandler(sdkInstance)
        userStateHandler.sdkInstance.logger.log { "SdkStateObserverRegistry: onLogoutStarted() called." }
        val attributes = UserAttributes(0)
        // The value comes first and the key second, so the flag is stored under "isForced".
        attributes.add(isForced, "isForced")
        userStateHandler.notifyObservers(UserStateData(UserStateType.LOGOUT_STARTED, false, attributes))
    }

    @JvmStatic
    fun onLogoutCompleted(sdkInstance: SdkInstance, isForced: Boolean) {
        sdkInstance.logger.log { "UserModuleRegistry: onLogoutCompleted() called." }
        val userStateHandler = getUserStateHandler(sdkInstance)
        userStateHandler.sdkInstance.logger.log { "SdkStateObserverRegistry: onLogoutCompleted() called." }
        val attributes = UserAttributes(0)
        attributes.add(isForced, "isForced")
        // Differs from onLogoutStarted only in state type and flag: the completed event passes
        // true, the started event false.
        userStateHandler.notifyObservers(UserStateData(UserStateType.LOGOUT_COMPLETED, true, attributes))
    }

    @JvmStatic
    fun setUserIdentities(sdkInstance: SdkInstance, userIdentities: LinkedHashMap<String, Any>) {
        sdkInstance.logger.log { "UserModuleRegistry: setUserIdentities(): $userIdentities" }
        val userStateHandler = getUserStateHandler(sdkInstance)
        userStateHandler.sdkInstance.logger.log { "SdkStateObserverRegistry: onUserIdentitySet(): $userIdentities" }
        val attributes = UserAttributes(0)
        // The whole map is stored as one entry under "identities".
        attributes.add(userIdentities, "identities")
        userStateHandler.notifyObservers(UserStateData(UserStateType.USER_IDENTITY_SET, true, attributes))
    }

    @JvmStatic
    fun addUserStateListener(sdkInstance: SdkInstance, listener: UserStateListener) {
        val userStateHandler = getUserStateHandler(sdkInstance)
        try {
            // Same error handling as addUserDataListener: failures are logged, not thrown.
            userStateHandler.observers.add(listener)
        } catch (throwable: Throwable) {
            userStateHandler.sdkInstance.logger.log(1, throwable) {
                "SdkStateObserverRegistry addUserStateListener() : "
            }
        }
    }

    @JvmStatic
    fun updateUserIdentities(
        sdkInstance: SdkInstance,
        newIdentities: Map<String, Any>,
        previousUser: Map<String, String>,
    ) {
        val userStateHandler = getUserStateHandler(sdkInstance)
        userStateHandler.sdkInstance.logger.log {
            "SdkStateObserverRegistry: onUserIdentityUpdated(): $newIdentities, previous: $previousUser"
        }
        val attributes = UserAttributes(0)
        attributes.add(newIdentities, "identities")
        // New and previous identities travel in one event, so a listener can compare both maps
        // without keeping its own copy.
        attributes.add(previousUser, "previousIdentities")
        userStateHandler.notifyObservers(UserStateData(UserStateType.USER_IDENTITY_UPDATED, true, attributes))
    }

    @JvmStatic
    fun getUserStateHandler(sdkInstance: SdkInstance): SdkStateObserverRegistry {
        return synchronized(userStateHandlers) {
            // Same get-or-create rule as the other getters: one handler per appId, created with
            // the first SdkInstance seen.
            userStateHandlers.getOrPut(sdkInstance.meta.appId) { SdkStateObserverRegistry(sdkInstance) }
        }
    }
}
