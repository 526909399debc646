package app.user.attributes

import android.content.Context
import app.status.AppStatus
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import coreutils.AttributeValueConverter
import coreutils.isValidUrl
import app.logger.Logger2 as Logger
import app.model.CustomAttribute
import app.executor.SdkTask as Job
import app.logs.LogMessageSupplier4
import app.tasks.MultiTaskRunnable
import tracking.getDataType

/**
 * Entry points for user attribute operations. Every call is keyed by its appId and does nothing when no
 * SDK instance is registered for that id.
 */
object UserAttributeHelper {

    /**
     * Queues a task that sets [alias] as the unique id attribute of the current user.
     */
    @JvmStatic
    fun setAlias(
        context: Context,
        alias: String,
        appId: String,
    ) {
        // When no SDK instance is registered for appId, the call returns without queuing or
        // logging anything.
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        val controller = ComponentRegistry.getMainController(sdkInstance)
        // The alias is stored under the same attribute name that setUniqueId uses. Its data type
        // is taken from the alias string.
        val uniqueId = CustomAttribute("USER_ATTRIBUTE_UNIQUE_ID", alias, getDataType(alias))
        try {
            val trackingHandler = controller.dataTrackingHandler
            // The try covers only resolving the handler and queuing the job. A failure here is
            // logged and never reaches the caller.
            trackingHandler.sdkInstance.taskHandler.execute(
                Job("SET_ALIAS", false) { trackingHandler.processAlias(context, uniqueId) },
            )
        } catch (throwable: Throwable) {
            controller.sdkInstance.logger.log(1, throwable) { "setAlias() : " }
        }
    }

    /**
     * Queues a task that records an app install or update with the given [status].
     */
    @JvmStatic
    fun trackInstallUpdate(context: Context, status: AppStatus, appId: String) {
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        val controller = ComponentRegistry.getMainController(sdkInstance)
        val controllerInstance = controller.sdkInstance
        try {
            controllerInstance.taskHandler.execute(
                Job("INSTALL_UPDATE_TASK", true) { controller.processInstallUpdate(context, status) },
            )
        } catch (throwable: Throwable) {
            controllerInstance.logger.log(1, throwable) { "trackInstallUpdate() : " }
        }
    }

    /**
     * Queues a task that sets [uniqueId] as the unique id attribute of the current user.
     */
    @JvmStatic
    fun setUniqueId(
        context: Context,
        uniqueId: String,
        appId: String,
    ) {
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        val controller = ComponentRegistry.getMainController(sdkInstance)
        val customAttribute = CustomAttribute("USER_ATTRIBUTE_UNIQUE_ID", uniqueId, getDataType(uniqueId))
        try {
            val trackingHandler = controller.dataTrackingHandler
            trackingHandler.sdkInstance.taskHandler.execute(
                Job("SET_UNIQUE_ID", false) { trackingHandler.processUniqueId(context, customAttribute) },
            )
        } catch (throwable: Throwable) {
            controller.sdkInstance.logger.log(1, throwable) { "setUniqueId() : " }
        }
    }

    /**
     * Queues a task that tracks the user attribute [name] with [value]; the data type is derived from [value].
     */
    @JvmStatic
    fun trackAttribute(
        context: Context,
        name: String,
        value: Any,
        appId: String,
    ) {
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        // The data type comes from the runtime type of value and is fixed here, before the job is
        // queued.
        val customAttribute = CustomAttribute(name, value, getDataType(value))
        val controller = ComponentRegistry.getMainController(sdkInstance)
        try {
            val trackingHandler = controller.dataTrackingHandler
            trackingHandler.sdkInstance.taskHandler.execute(
                Job("TRACK_ATTRIBUTE", false) { trackingHandler.processAttribute(context, customAttribute) },
            )
        } catch (throwable: Throwable) {
            controller.sdkInstance.logger.log(1, throwable) { "trackAttribute() : " }
        }
    }

    /**
     * Queues a task that tracks the device attribute [name] with [value]; only a changed value is kept
     * to be sent.
     */
    @JvmStatic
    fun trackDeviceAttribute(context: Context, name: String, value: Any, appId: String) {
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        val controller = ComponentRegistry.getMainController(sdkInstance)
        try {
            val attribute = CustomAttribute(name, value, getDataType(value))
            sdkInstance.taskHandler.execute(
                Job("TRACK_DEVICE_ATTRIBUTE", false, MultiTaskRunnable(controller.dataTrackingHandler, context, attribute, 1)),
            )
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable, message = LogMessageSupplier4(this, 14))
        }
    }

    /**
     * Tracks the converted [attributeValue] only when it is not blank and passes validation.
     */
    @JvmStatic
    fun trackAttributeIfValid(
        context: Context,
        attributeName: String,
        attributeValue: String,
        appId: String,
    ) {
        try {
            // Blank values are rejected before isValidUrl runs. Either rejection returns silently,
            // with nothing logged.
            if (attributeValue.isBlank() || !attributeValue.isValidUrl()) {
                return
            }
            // The converted value is passed on, not the raw string. The appId lookup happens
            // inside trackAttribute, so an unknown appId is a no-op there.
            trackAttribute(context, attributeName, AttributeValueConverter.convert(attributeValue), appId)
        } catch (throwable: Throwable) {
            // No SDK instance has been resolved at this point, so the global Logger is used.
            Logger.print(1, throwable) { "trackAttributeIfValid() : " }
        }
    }
}
