package app.logs

import app.advertising.AdvertisingInfoProvider
import lifecycle.LifecycleHolder

/**
 * Job "TAG_GET_DEVICE_ID" of a device-id handler ([kind] 0): reads the device's advertising id
 * and limit-ad-tracking flag, and stores the id. Without the app's context (SDK not registered)
 * nothing is read.
 */
class DeviceIdCallback(private val handler: DeviceIdHandler, private val kind: Int) : Runnable {

    override fun run() {
        val sdkInstance = handler.sdkInstance
        try {
            val context = LifecycleHolder.context
            if (context == null) {
                sdkInstance.logger.log { "Core_DeviceIdHandler getDeviceId() : no application context" }
                return
            }
            val info = AdvertisingInfoProvider.fetchAdvertisingInfo(context)
            sdkInstance.logger.log { "Core_DeviceIdHandler getDeviceId() : advertising info: $info" }
            // The advertising id is kept where the batches read it (TagDao.getGaid).
            if (info != null) ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.storeGaid(info.data as String)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_DeviceIdHandler getDeviceId() : " }
        }
    }
}
