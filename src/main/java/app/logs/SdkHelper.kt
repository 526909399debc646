/*
 * Provides stateless entry points that resolve an instance's components through
 * `ComponentRegistry` and then read from or act on them. Startup helpers either return an already
 * registered `SdkInstance` or initialise one from the app id in resources, checked against the id
 * supplied by the caller or by a push payload. Other helpers read user and device data from the
 * instance repository, forward notification clicks to every registered instance, and gate
 * attribute and event tracking behind remote config and data-tracking checks. Accepted tracking
 * work is queued on the instance's task handler.
 */
package app.logs

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.R
import app.attributes.AttributeHandler
import app.attributes.model.Attribute
import app.defaults.SdkDefaults as Config
import app.bootstrap.DeviceData
import app.model.SdkInstance
import app.bootstrap.SdkStatus
import app.model.StorageProvider as UserDetails
import app.database.SqlReader as DatabaseAdapter
import app.account.Properties as EventProperties
import app.events.tasks.TrackEventTask
import app.executor.SdkTask
import app.logger.Logger2
import app.session.TrafficSource
import app.bootstrap.SdkInitializer
import app.logs.SdkInstanceManager
import app.user.attributes.UserAttributeHelper
import app.storage.StorageDatabase
import app.support.ImageUtils
import app.tracking.TrackingUtils
import app.bootstrap.EngagementSdk
import app.push.PushManager
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Keeps no state of its own; every result follows whatever components `ComponentRegistry` has
 * cached for the instance id, creating them on first use.
 */
internal object SdkHelper {

    /**
     * Returns the config held by the instance's cached `SyncManager`, creating that manager first
     * if none exists.
     */
    fun getConfig(sdkInstance: SdkInstance): Config {
        return ComponentRegistry.getSyncManager(sdkInstance).config
    }

    /**
     * Resolution order: an instance already registered for `workspaceId` wins; otherwise the id in
     * resources decides. Any `Throwable` along the way is logged at level 1 and yields `null`.
     */
    fun initialiseSdkInstance(context: Context, workspaceId: String?): SdkInstance? {
        Logger2.print {
            "Core_CoreInternalHelper initialiseSdkInstance() : App id: $workspaceId"
        }
        try {
            var workspaceId = workspaceId
            SdkInstanceManager.getInstance(workspaceId)?.let {
                Logger2.print {
                    "Core_CoreInternalHelper initialiseSdkInstance() : Instance already initialised"
                }
                return it
            }

            val workspaceIdFromRes = getAppIdFromResources(context)
            // A missing or blank resource id makes the final lookup use `null` instead of the
            // caller's id.
            if (workspaceIdFromRes == null || workspaceIdFromRes.isBlank()) {
                Logger2.print {
                    "Core_CoreInternalHelper initialiseSDKIfNotInitialised(): No workspace id configured in file"
                }
                workspaceId = null
            } else {
                // A caller id that differs from the resource id, for example caller "A" against
                // resources "B", also ends in a lookup with `null` and no initialisation. A `null`
                // caller id accepts whatever the resources hold.
                if (workspaceId != null && workspaceIdFromRes != workspaceId) {
                    Logger2.print {
                        "Core_CoreInternalHelper initialiseSdkInstance() : App id in resources $workspaceIdFromRes does not match $workspaceId"
                    }

                    workspaceId = null
                } else {
                    // Initialisation returns the id it set up, and the lookup below uses that id.
                    workspaceId = EngagementSdk.initialiseFromResources(context.applicationContext as Application)
                }
            }

            return SdkInstanceManager.getInstance(workspaceId)
        } catch (e: Throwable) {
            Logger2.print(1, e) {
                "Core_CoreInternalHelper initialiseSdkInstance() : "
            }
            return null
        }
    }

    /**
     * Reads the app id from a push payload `Bundle`, strips a trailing debug suffix and hands the
     * result to `initialiseSdkInstance`; a payload without the key does nothing beyond a log line.
     */
    fun initialiseSDKIfNotInitialised(context: Context, payload: Bundle) {
        var workspaceId = payload.getString("moe_app_id", null)
        // Strip the "_DEBUG" suffix from the app id
        if (workspaceId != null && workspaceId.endsWith("_DEBUG")) {
            // Cuts at the first occurrence of the suffix, so "abc_DEBUG" becomes "abc" and
            // "x_DEBUG_DEBUG" becomes "x".
            workspaceId = workspaceId.substring(0, workspaceId.indexOf("_DEBUG"))
        }

        if (workspaceId == null) {
            Logger2.print {
                "Core_CoreInternalHelper initialiseSDKIfNotInitialised() : App id not found in payload"
            }
            return
        }

        initialiseSdkInstance(context, workspaceId)
    }

    /**
     * Avoids running two registrations at once. While the token handler is registering, only
     * `hasPendingRegistration` is set; otherwise `registerToken` runs immediately with the given
     * context.
     */
    fun refreshPushState(context: Context, sdkInstance: SdkInstance) {
        val handler = ComponentRegistry.getMainController(sdkInstance).tokenRegistrationHandler

        val handlerInstance = handler.sdkInstance
        handlerInstance.logger.log { "Core_TokenRegistrationHandler registerToken() : " }

        if (handler.isRegistering) {
            handlerInstance.logger.log {
                "Core_TokenRegistrationHandler registerToken() : Registration in progress, will retry"
            }
            handler.hasPendingRegistration = true
        } else {
            handler.registerToken(context)
        }
    }

    /**
     * Reads from the local side of the instance's `CoreRepository`, which `getAnalyticsManager`
     * builds on first call; the next two getters follow the same path.
     */
    fun getUserDetails(context: Context, sdkInstance: SdkInstance): UserDetails {
        return ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.getUserDetails()
    }

    fun getUserAttributes(context: Context, sdkInstance: SdkInstance): Map<*, *> {
        return ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.getUserAttributes()
    }

    fun getUserId(context: Context, sdkInstance: SdkInstance): String? {
        return ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.getUserId()
    }

    fun getDeviceDataJson(context: Context, sdkInstance: SdkInstance): JSONObject {
        StorageDatabase.ensureInitialised()
        // A missing first-open flag defaults to true, so the status stays `NEW` until something
        // stores false under that key.
        val status = if (StorageDatabase.getSharedPreferences(context).sharedPreferences.getBoolean("core_is_first_app_open", true)) {
            SdkStatus.NEW
        } else {
            SdkStatus.RETURNING
        }
        // The weekday is formatted in English, for example "Monday", while the hour uses the
        // default locale in 24-hour form, for example "09" or "17". The source is `null` when the
        // device controller has no session or traffic source.
        val deviceData = DeviceData(
            status,
            SimpleDateFormat("EEEE", Locale.ENGLISH).format(Date()),
            SimpleDateFormat("HH", Locale.getDefault()).format(Calendar.getInstance().time),
            ComponentRegistry.getDeviceController(context, sdkInstance).session?.trafficSource?.source
        )

        // Serialises with `kotlinx.serialization` and parses the text again into an `org.json`
        // object, because callers receive a `JSONObject`.
        return JSONObject(Json.encodeToString(DeviceData.serializer(), deviceData))
    }

    /**
     * Does nothing when no push base handler is set.
     */
    fun navigateToPushSettings(context: Context) {
        val manager = PushManager.pushBaseHandler
        if (manager != null) {
            manager.navigateToSettings(context)
        }
    }

    fun getCoreHandler(context: Context, sdkInstance: SdkInstance): DatabaseAdapter {
        return StorageDatabase.getDatabase(context, sdkInstance)
    }

    /**
     * The clicked instance is updated directly through `onNotificationClicked`. Every other
     * registered instance, recognised by a different instance id, gets an update queued on its own
     * task handler. `getDeviceController` creates a handler for any instance that has none yet.
     */
    fun propagateNotificationClick(context: Context, sdkInstance: SdkInstance, trafficSource: TrafficSource?) {
        ComponentRegistry.getDeviceController(context, sdkInstance).onNotificationClicked(trafficSource)
        // Update the source on every other initialised instance as well
        for (instance in SdkInstanceManager.getAllInstances().values) {
            if (instance.instanceMeta.instanceId != sdkInstance.instanceMeta.instanceId) {
                val handler = ComponentRegistry.getDeviceController(context, instance)
                val handlerInstance = handler.sdkInstance
                handlerInstance.logger.log {
                    "Core_AnalyticsHandler updateNotificationClickSource() : "
                }
                // The queued task captures that instance's handler and the same `trafficSource`,
                // which may be `null`.
                handlerInstance.taskHandler.execute(SdkTask("SOURCE_UPDATE_NOTIFICATION_CLICK", false) {
                    handler.updateNotificationClickSource(trafficSource)
                })
            }
        }
    }

    /**
     * Stores the push opt-in as a user attribute, checking data-tracking permission before value
     * validity. A rejected case is logged at level 2 and tracks nothing.
     */
    fun setPushOptIn(context: Context, accountMeta: SdkInstance, status: Boolean?) {
        val handler = ComponentRegistry.getMainController(accountMeta).dataTrackingHandler.attributeHandler
        val sdkInstance = handler.sdkInstance
        sdkInstance.logger.log { "Core_UserAttributeHandler setPushOptIn() : status: $status" }
        // `Boolean?.toString()` gives "true", "false", or "null" when the status is `null`.
        val value = status.toString()

        if ("moe_push_opted".isBlank() || value.isBlank()) {
            sdkInstance.logger.log(2) {
                "Core_UserAttributeHandler setPushOptIn() : Attribute name or value is blank"
            }
        } else if (!TrackingUtils.isDataTrackingAllowed(context, sdkInstance)) {
            sdkInstance.logger.log(2) {
                "Core_UserAttributeHandler setPushOptIn() : Data tracking is not allowed"
            }
        } else if (!AttributeHandler.isValidAttributeValue(status)) {
            sdkInstance.logger.log(2) {
                "Core_UserAttributeHandler setPushOptIn() : Invalid value: $status"
            }
        } else {
            // Tracking goes through `UserAttributeHelper` with the attribute name, the string
            // value and the instance id.
            Attribute("moe_push_opted", value).also {
                UserAttributeHelper.trackAttribute(context, "moe_push_opted", value, sdkInstance.instanceMeta.instanceId)
            }
        }
    }

    /**
     * Valid only when both the SDK and the module report enabled; any other combination logs and
     * returns false.
     */
    fun isInstanceValid(context: Context, sdkInstance: SdkInstance): Boolean {
        if (ImageUtils.isSdkEnabled(sdkInstance) && ImageUtils.isModuleEnabled(context, sdkInstance)) {
            return true
        }

        sdkInstance.logger.log {
            "Core_CoreInternalHelper isInstanceValid() : Instance is not valid"
        }
        return false
    }

    /**
     * Trims the resource value. A blank value, or any `Throwable` while reading it such as a
     * missing resource, yields `null`.
     */
    fun getAppIdFromResources(context: Context): String? {
        var workspaceId: String? = null
        try {
            Logger2.print {
                "Core_CoreInternalHelper getAppIdFromResources() : "
            }
            val resources = context.applicationContext.resources
            val appId = resources.getString(R.string.moe_app_id).trim()
            if (!appId.isBlank()) {
                workspaceId = appId
            }
        } catch (e: Throwable) {
            Logger2.print(1, e) {
                "Core_CoreInternalHelper getAppIdFromResources() : "
            }
        }

        return workspaceId
    }

    /**
     * Only names listed in the remote config's `whitelistedEvents` are tracked; other names are
     * logged and dropped. An accepted event is wrapped in a `TrackEventTask` and handed to the
     * instance's task handler as a "TRACK_EVENT" task.
     */
    fun trackEvent(context: Context, sdkInstance: SdkInstance, eventName: String, properties: EventProperties) {
        val handler = ComponentRegistry.getMainController(sdkInstance).dataTrackingHandler
        val handlerInstance = handler.sdkInstance
        if (!handlerInstance.remoteConfig.dataTrackingConfig.whitelistedEvents.contains(eventName)) {
            handlerInstance.logger.log {
                "Core_DataTrackingHandler trackEvent() : Event not in the allowed list: $eventName"
            }
        } else {
            handlerInstance.also {
                it.taskHandler.execute(SdkTask("TRACK_EVENT", false, TrackEventTask(context, it, eventName, properties)))
            }
        }
    }

    /** The device attributes the SDK keeps for [sdkInstance], by name. */
    fun getDeviceAttributes(context: Context, sdkInstance: SdkInstance): JSONObject =
        JSONObject(ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.getDeviceAttributes())
}
