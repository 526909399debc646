package app.device.add

import android.content.Context
import android.os.Build
import app.attributes.FailureResponse
import app.attributes.SuccessResponse
import app.executor.SdkTask
import app.logs.ComponentRegistry
import app.logs.UsageLogSupplier
import app.model.SdkInstance
import app.support.ImageUtils
import app.tasks.TaskDispatchRunnable
import app.state.TrackingState
import app.support.DateUtils
import integration.IntegrationManager
import integration.data.Integration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import network.data.DeviceMeta
import network.data.DeviceTrackingPreference
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.UUID
import org.json.JSONObject

/**
 * Registers the device of one instance with the backend (the device-add call). Only one call
 * runs at a time; [isDeviceRegistered] holds once a call succeeded.
 */
class DeviceAddHandler(context: Context, @JvmField val sdkInstance: SdkInstance) {
    private val context: Context = ImageUtils.getApplicationContext(context)

    /** The body of the last device-add request, for the log. */
    @JvmField
    @Volatile
    var request: Any? = null

    @Volatile
    var isDeviceAddInProgress: Boolean = false
        private set

    @Volatile
    var isDeviceRegistered: Boolean = false
        private set

    /** Queues a device-add call, unless one is already running. */
    fun registerDevice(context: Context) {
        sdkInstance.logger.log(message = InitiateDeviceAddLog(this, 1))
        if (isDeviceAddInProgress) {
            sdkInstance.logger.log(message = RegisterTokenLog(this, 1))
            return
        }
        sdkInstance.taskHandler.execute(SdkTask("DEVICE_ADD", true, TaskDispatchRunnable(3, this, context)))
    }

    /** Makes the device-add call on this thread. */
    fun addDevice(context: Context) {
        synchronized(this) {
            if (isDeviceAddInProgress) return
            isDeviceAddInProgress = true
        }
        try {
            if (!ImageUtils.isApiCallEnabled(sdkInstance)) {
                sdkInstance.logger.log(message = DeviceAddDisabledLog(this, 0))
                return
            }
            val appId = sdkInstance.instanceMeta.instanceId
            if (appId.isBlank()) {
                sdkInstance.logger.log(message = DeviceAddLog(this, 0))
                return
            }
            val body = buildJsonObject {
                put("app_id", appId)
                put("os", "ANDROID")
                put("os_version", JsonPrimitive(Build.VERSION.SDK_INT))
                put("model", Build.MODEL ?: "")
                put("device_type", ImageUtils.getDeviceInfo(this@DeviceAddHandler.context).name)
                put("meta", Json.encodeToJsonElement(DeviceMeta.serializer(), deviceMeta()))
            }
            request = body
            sdkInstance.logger.log(message = InitiateDeviceAddLog(this, 0))
            val remoteRepository = ComponentRegistry.getAnalyticsManager(context, sdkInstance).remoteRepository
            when (val response = remoteRepository.deviceAdd(UUID.randomUUID().toString(), JSONObject(body.toString()))) {
                is SuccessResponse -> isDeviceRegistered = true
                is FailureResponse -> sdkInstance.logger.log(2) { "Core_DeviceAddHandler deviceAdd() : failed, ${response.errorCode}" }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = DeviceAddLog(this, 1))
        } finally {
            isDeviceAddInProgress = false
        }
    }

    /** The request's meta: batch id, request time, tracking preference and the integrations. */
    private fun deviceMeta(): DeviceMeta = DeviceMeta(
        UUID.randomUUID().toString(),
        DateUtils.currentIsoTimestamp(),
        DeviceTrackingPreference(ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.getTrackingState() == TrackingState.ENABLED),
        IntegrationManager.getIntegrations(sdkInstance.instanceMeta.instanceId).filterIsInstance<Integration>()
    )

    /** Registers the device when no registration has succeeded yet and none is running. */
    fun retryDeviceRegistrationIfRequired(context: Context) {
        try {
            if (isDeviceRegistered || isDeviceAddInProgress) return
            sdkInstance.logger.log(message = RetryRegistrationLog(this, 0))
            registerDevice(context)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = SdkInstanceLog(this, 0))
        }
    }

    /** A new push token: the device is registered again with it, unless a call is running. */
    fun registerToken(context: Context) {
        sdkInstance.logger.log(message = RegisterTokenLog(this, 0))
        if (isDeviceAddInProgress) {
            sdkInstance.logger.log(message = UsageLogSupplier(this, 12))
            return
        }
        registerDevice(context)
    }

    /** At start-up: registers the device if that has not happened yet. */
    fun start() = retryDeviceRegistrationIfRequired(context)
}
