package app.push

import android.content.Context
import app.logs.SdkHelper
import app.model.SdkInstance
import app.pushstorage.PushLocalRepositoryImpl
import app.storage.StorageDatabase as DataAccessor

/**
 * The push module's state for one instance, with the per-instance caches and repositories kept
 * by the companion (one of each per instance id, created on first use).
 */
class ModuleState(@JvmField val sdkInstance: SdkInstance) {

    /** In-memory push state of an instance: the listener that gets push callbacks. */
    class PushCache(sdkInstance: SdkInstance) {
        @JvmField
        @Volatile
        var messageListener: PushMessageListener = PushMessageListener(sdkInstance)
    }

    /** The push module's repository of an instance. */
    class PushRepository(@JvmField val localRepository: PushLocalRepositoryImpl) {
        fun getSentTimeForNotificationId(notificationId: String): Long =
            localRepository.getSentTimeForNotificationId(notificationId)
    }

    companion object {
        private val caches = HashMap<String, PushCache>()
        private val repositories = HashMap<String, PushRepository>()
        private val managers = HashMap<String, PushNotificationManager>()

        /** One notification manager per instance, so its lock covers every show pass. */
        @JvmStatic
        fun getNotificationManager(sdkInstance: SdkInstance): PushNotificationManager = synchronized(managers) {
            managers.getOrPut(sdkInstance.instanceMeta.instanceId) { PushNotificationManager(sdkInstance) }
        }

        @JvmStatic
        fun getCache(sdkInstance: SdkInstance): PushCache = synchronized(caches) {
            caches.getOrPut(sdkInstance.instanceMeta.instanceId) { PushCache(sdkInstance) }
        }

        /** The context of the first call is kept, as its application context. */
        @JvmStatic
        fun getRepository(context: Context, sdkInstance: SdkInstance): PushRepository = synchronized(repositories) {
            repositories.getOrPut(sdkInstance.instanceMeta.instanceId) {
                val appContext = context.applicationContext ?: context
                PushRepository(
                    PushLocalRepositoryImpl(
                        appContext,
                        DataAccessor(appContext, SdkHelper.getCoreHandler(appContext, sdkInstance), sdkInstance),
                        sdkInstance,
                    ),
                )
            }
        }
    }
}
