package app.tracking

import android.content.Context
import app.attributes.AttributeTracker
import app.callbacks.OwnerLogSupplier
import app.repository.CoreRepository
import app.account.Properties as EventProperties
import app.events.tasks.TrackEventTask
import app.executor.SdkTask
import app.logs.TaggedRunnable
import app.model.CustomAttribute
import app.model.SdkInstance
import app.user.logging.UserAttributeHandler
import app.user.logging.UserIdentityHandler

/**
 * Tracks what the app reports for one SDK instance: events, user attributes, the user's unique id
 * and alias, and installs and updates of the app. Reached through the core controller.
 */
class DataTrackingHandler(@JvmField val sdkInstance: SdkInstance) {

    val userIdentityHandler: UserIdentityHandler by lazy { UserIdentityHandler(sdkInstance) }

    val userAttributeHandler: UserAttributeHandler by lazy { UserAttributeHandler(sdkInstance, userIdentityHandler) }

    /** Keeps the device attributes last sent, to send only the changed ones. */
    val attributeTracker: Lazy<AttributeTracker> = lazy { AttributeTracker(sdkInstance) }

    /** The user-attribute handler, under the name the push opt-in reads. */
    val attributeHandler: UserAttributeHandler get() = userAttributeHandler

    /** Tracks the event on the instance's task handler. */
    fun trackEvent(context: Context, eventName: String, properties: EventProperties) {
        sdkInstance.taskHandler.execute(
            SdkTask("TRACK_EVENT", false, TrackEventTask(context, sdkInstance, eventName, properties))
        )
    }

    /** The user-attribute job's body (TaggedRunnable 2: the attribute handler adds it). */
    fun processAttribute(context: Context, attribute: CustomAttribute) {
        TaggedRunnable(this, context, attribute, 2).run()
    }

    fun processUniqueId(context: Context, attribute: CustomAttribute) {
        userAttributeHandler.setUniqueId(context, attribute)
    }

    fun processAlias(context: Context, attribute: CustomAttribute) {
        userAttributeHandler.setAlias(context, attribute)
    }

    /** Tracks the first install of the app at [versionCode]; an install is tracked once. */
    fun trackInstall(context: Context, repository: Any?, versionCode: Int) {
        val preference = (repository as CoreRepository).localRepository.dataAccessor.preference
        if (preference.getBoolean(KEY_INSTALL_TRACKED, false)) {
            sdkInstance.logger.log(message = OwnerLogSupplier(this, 13))
            return
        }
        preference.putBoolean(KEY_INSTALL_TRACKED, true)
        val properties = EventProperties()
        properties.addAttribute(versionCode, "VERSION")
        properties.addAttribute(System.currentTimeMillis(), "INSTALLED_TIME")
        properties.addAttribute("ANDROID", "os")
        trackEvent(context, "INSTALL", properties)
    }

    /** Tracks an update of the app to [versionCode]. */
    fun trackUpdate(context: Context, repository: Any?, versionCode: Int) {
        val properties = EventProperties()
        properties.addAttribute(versionCode, "VERSION_TO")
        properties.addAttribute(System.currentTimeMillis(), "UPDATED_ON")
        trackEvent(context, "UPDATE", properties)
    }

    private companion object {
        /** Set once the install has been tracked. */
        const val KEY_INSTALL_TRACKED = "install_tracked"
    }
}
