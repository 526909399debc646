package app.logs

import android.content.Context
import app.device.add.DeviceAddHandler
import app.events.tasks.TrackEventTask
import app.lifecycle.ApplicationLifecycleHandler
import app.model.SdkInstance
import app.observers.ObserverEvent
import app.status.AppStatus
import app.tracking.DataTrackingHandler
import app.user.session.UserModuleRegistry
import app.user.logging.UserIdentityHandler
import app.account.Properties as EventProperties
import lifecycle.LifecycleHolder
import sync.batch.LifecycleTask

/**
 * The per-instance core controller (one per instance id, from
 * [ComponentRegistry.getMainController]): it holds the instance's handlers, each built on first
 * use.
 */
class CoreController(@JvmField val sdkInstance: SdkInstance) {

    /** Tracks events, user attributes and install/update for the instance. */
    val dataTrackingHandler: DataTrackingHandler by lazy { DataTrackingHandler(sdkInstance) }

    /** App open and app close for the instance. */
    val lifecycleHandler: ApplicationLifecycleHandler by lazy { ApplicationLifecycleHandler(sdkInstance) }

    val tokenRegistrationHandler: TokenRegistrationHandler by lazy { TokenRegistrationHandler(sdkInstance) }

    /** Ends the current user's data on the device: `start(context, isForcedLogout)`. */
    val sdkStarter: LogoutHandler by lazy { LogoutHandler(sdkInstance) }

    /** The instance's device registration; needs the SDK registered with the Application. */
    val deviceAddHandler: Lazy<DeviceAddHandler> =
        lazy { ComponentRegistry.getTaskManager(checkNotNull(LifecycleHolder.context), sdkInstance) }

    /** What runs for the instance when the app goes to the background: the data sync. */
    val backgroundHandler: Lazy<BackgroundHandler> = lazy { BackgroundHandler(sdkInstance) }

    /** Identifies the current user: `update(context, identities)` records each identity. */
    val handler: IdentityUpdater by lazy { IdentityUpdater(dataTrackingHandler.userIdentityHandler) }

    /** Tracks an install or an update of the app (job "INSTALL_UPDATE_TASK"). */
    fun processInstallUpdate(context: Context, status: AppStatus) {
        SdkTask(this, context, status, 0).run()
    }

    fun trackEvent(context: Context, eventName: String, properties: EventProperties) {
        dataTrackingHandler.trackEvent(context, eventName, properties)
    }

    /** Sends the events stored so far when the app goes to the background. */
    class BackgroundHandler(@JvmField val sdkInstance: SdkInstance) {
        fun onAppBackground(context: Context) {
            LifecycleTask(context, sdkInstance, 0).run()
        }
    }
}

/**
 * Registers the push token with the backend through the device registration. A request made
 * while one runs is remembered in [hasPendingRegistration] and made once the running one ends.
 */
class TokenRegistrationHandler(@JvmField val sdkInstance: SdkInstance) {

    @Volatile
    @JvmField
    var isRegistering = false

    @Volatile
    @JvmField
    var hasPendingRegistration = false

    fun registerToken(context: Context) {
        synchronized(this) {
            if (isRegistering) {
                hasPendingRegistration = true
                return
            }
            isRegistering = true
        }
        var again = false
        do {
            hasPendingRegistration = false
            isRegistering = true
            try {
                ComponentRegistry.getTaskManager(context, sdkInstance).registerDevice(context)
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "Core_TokenRegistrationHandler registerToken() : " }
            } finally {
                again = synchronized(this) {
                    if (!hasPendingRegistration) isRegistering = false
                    hasPendingRegistration
                }
            }
        } while (again)
    }
}

/**
 * Logs the current user out: the logout event is tracked and sent with the data stored so far,
 * then the user's data on the device is cleared, so the next events belong to a new user. The
 * instance's user-state observers are told when the logout starts and when it is completed.
 */
class LogoutHandler(@JvmField val sdkInstance: SdkInstance) {

    fun start(context: Context, isForcedLogout: Boolean) {
        val logger = sdkInstance.logger
        try {
            logger.log { "Core_LogoutHandler handleLogout() : Logout process started." }
            if (!sdkInstance.remoteConfig.isAppEnabled) {
                logger.log { "Core_LogoutHandler trackLogoutEvent() : SDK disabled." }
                return
            }
            UserModuleRegistry.onLogoutStarted(sdkInstance, isForcedLogout)
            val properties = EventProperties()
            if (isForcedLogout) properties.addAttribute("forced", "type")
            // Tracked in place (not queued), so the event is stored before the sync below sends it.
            TrackEventTask(context, sdkInstance, "MOE_LOGOUT", properties).run()
            LifecycleTask(context, sdkInstance, 0).run()
            ComponentRegistry.getAnalyticsManager(context, sdkInstance).clearData()
            ComponentRegistry.getMainController(sdkInstance).dataTrackingHandler.userIdentityHandler.identifiers.clear()
            UserModuleRegistry.onLogoutCompleted(sdkInstance, isForcedLogout)
            UserModuleRegistry.getUserSession(sdkInstance).notifyObservers(ObserverEvent("LOGOUT", isForcedLogout))
            logger.log { "Core_LogoutHandler handleLogout() : Logout process completed." }
        } catch (t: Throwable) {
            logger.log(1, t) { "Core_LogoutHandler handleLogout() : " }
        }
    }
}

/** Records the identities by which the app knows the current user. */
class IdentityUpdater(private val identityHandler: UserIdentityHandler) {

    /** Each entry is one identity by name; a null value removes it. */
    fun update(context: Context, identities: Map<String, Any?>) {
        for ((name, value) in identities) {
            identityHandler.updateIdentifier(name, value?.toString())
        }
    }
}
