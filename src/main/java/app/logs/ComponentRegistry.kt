/*
 * Lazily creates and caches one component of each kind per SDK instance, keyed by
 * `instanceMeta.instanceId`, so repeated lookups for the same id return the same object. Each
 * getter first reads its map without locking. Only on a miss does it take the monitor for that
 * map, read again, build the component if still absent and store it. Most maps pair with a
 * dedicated lock object, while the task handler map is locked on itself. `getAnalyticsManager`
 * assembles a repository from a payload, a worker, the instance database and tag storage. The
 * trailing helpers delegate to these getters or to other modules instead of keeping maps of their
 * own.
 */
package app.logs

import android.content.Context
import app.analytics.AnalyticsHandler
import core.authorization.AuthorizationHandler
import app.model.SdkInstance
import app.inapp4.InAppController
import app.push.ModuleState
import app.push.PushHandler
import app.device.add.DeviceAddHandler
import sdk.internal.SdkPayload
import sdk.internal.CrossProcessWorker
import app.repository.CoreRepository
import app.repository.SyncManager
import app.repository.local.TagDao
import app.sdk.internal.UserDeletionHandler
import app.storage.BatchManager
import app.storage.StorageDatabase
import app.support.ImageUtils
import app.support.SdkDataAdapter
import sync.batch.EventSyncHandler

/**
 * Holds one component of each kind per SDK instance, keyed by the instance id.
 */
internal object ComponentRegistry {

    /**
     * Core controllers by instance id, filled only by `getMainController`; other code reads it
     * through `moduleFor` and `SdkHelper`.
     */
    val mainControllers = LinkedHashMap<String, CoreController>()
    /**
     * Monitor that serialises creation into `mainControllers`; each map below pairs with a lock in
     * the same way, except `taskHandlers`.
     */
    private val mainControllersLock = Any()

    private val deviceControllers = LinkedHashMap<String, AnalyticsHandler>()
    private val deviceControllersLock = Any()

    private val storageHandlers = LinkedHashMap<String, BatchManager>()
    private val storageHandlersLock = Any()

    private val analyticsHandlers = LinkedHashMap<String, SyncManager>()
    private val analyticsHandlersLock = Any()

    private val batchHandlers = LinkedHashMap<String, CoreRepository>()
    private val batchHandlersLock = Any()

    private val eventHandlers = LinkedHashMap<String, EventSyncHandler>()
    private val eventHandlersLock = Any()

    private val userHandlers = LinkedHashMap<String, AuthorizationHandler>()
    private val userHandlersLock = Any()

    private val inAppHandlers = LinkedHashMap<String, InAppController>()
    private val inAppHandlersLock = Any()

    private val pushHandlers = LinkedHashMap<String, DeviceIdHandler>()
    private val pushHandlersLock = Any()

    private val remoteConfigHandlers = LinkedHashMap<String, UserDeletionHandler>()
    private val remoteConfigHandlersLock = Any()

    /**
     * Task handlers by instance id, with no separate lock object: `getTaskManager` synchronizes on
     * this map itself.
     */
    private val taskHandlers = LinkedHashMap<String, DeviceAddHandler>()

    val spareInstances = LinkedHashMap<String, Any>()

    /**
     * Double-checked lookup. A hit on the unlocked read returns at once. On a miss the read is
     * repeated under the lock, so two threads racing on the same id share one `CoreController`
     * instead of each building its own.
     */
    fun getMainController(accountMeta: SdkInstance): CoreController {
        val appId = accountMeta.instanceMeta.instanceId
        var controller = mainControllers[appId]
        if (controller == null) {
            synchronized(mainControllersLock) {
                controller = mainControllers[appId]
                if (controller == null) {
                    controller = CoreController(accountMeta)
                }
                // Runs whether the controller was just built or was found on the second read.
                // Putting the value a key already maps to leaves the map's contents and insertion
                // order unchanged.
                mainControllers[appId] = controller
            }
        }
        return controller!!
    }

    /**
     * Builds a `SyncManager` with no arguments on first use; `SdkHelper.getConfig` reads its
     * config.
     */
    fun getSyncManager(sdkInstance: SdkInstance): SyncManager {
        val appId = sdkInstance.instanceMeta.instanceId
        var manager = analyticsHandlers[appId]
        if (manager == null) {
            synchronized(analyticsHandlersLock) {
                manager = analyticsHandlers[appId]
                if (manager == null) {
                    manager = SyncManager()
                }
                analyticsHandlers[appId] = manager
            }
        }
        return manager!!
    }

    /**
     * Same double-checked creation as `getMainController`; the `EventSyncHandler` receives the
     * instance.
     */
    fun getEventManager(sdkInstance: SdkInstance): EventSyncHandler {
        val appId = sdkInstance.instanceMeta.instanceId
        var handler = eventHandlers[appId]
        if (handler == null) {
            synchronized(eventHandlersLock) {
                handler = eventHandlers[appId]
                if (handler == null) {
                    handler = EventSyncHandler(sdkInstance)
                }
                eventHandlers[appId] = handler
            }
        }
        return handler!!
    }

    /**
     * The handler is built with the application context derived from the argument, not with the
     * caller's context as given.
     */
    fun getPushController(context: Context, accountMeta: SdkInstance): DeviceIdHandler {
        val appId = accountMeta.instanceMeta.instanceId
        var controller = pushHandlers[appId]
        if (controller == null) {
            synchronized(pushHandlersLock) {
                controller = pushHandlers[appId]
                if (controller == null) {
                    controller = DeviceIdHandler(ImageUtils.getApplicationContext(context), accountMeta)
                }
                pushHandlers[appId] = controller
            }
        }
        return controller!!
    }

    fun getTaskManager(context: Context, sdkInstance: SdkInstance): DeviceAddHandler {
        val appId = sdkInstance.instanceMeta.instanceId
        var handler = taskHandlers[appId]
        if (handler == null) {
            // The monitor here is the map object, so creation for every instance id is serialised
            // on `taskHandlers`.
            synchronized(taskHandlers) {
                handler = taskHandlers[appId]
                if (handler == null) {
                    handler = DeviceAddHandler(context, sdkInstance)
                }
                taskHandlers[appId] = handler
            }
        }
        return handler!!
    }

    /**
     * Like the push controller, the `AuthorizationHandler` is built with the application context
     * obtained through `ImageUtils`.
     */
    fun getUserManager(context: Context, sdkInstance: SdkInstance): AuthorizationHandler {
        val appId = sdkInstance.instanceMeta.instanceId
        var handler = userHandlers[appId]
        if (handler == null) {
            synchronized(userHandlersLock) {
                handler = userHandlers[appId]
                if (handler == null) {
                    handler = AuthorizationHandler(ImageUtils.getApplicationContext(context), sdkInstance)
                }
                userHandlers[appId] = handler
            }
        }
        return handler!!
    }

    fun getRemoteConfigManager(sdkInstance: SdkInstance): UserDeletionHandler {
        val appId = sdkInstance.instanceMeta.instanceId
        var handler = remoteConfigHandlers[appId]
        if (handler == null) {
            synchronized(remoteConfigHandlersLock) {
                handler = remoteConfigHandlers[appId]
                if (handler == null) {
                    handler = UserDeletionHandler(sdkInstance)
                }
                remoteConfigHandlers[appId] = handler
            }
        }
        return handler!!
    }

    /**
     * Wires the instance's `CoreRepository` on first call: a payload from the instance plus
     * default params, a `CrossProcessWorker` over that payload, and a `TagDao` over the instance's
     * `StorageDatabase`. `SdkHelper` reads user and device data through its `localRepository`.
     */
    fun getAnalyticsManager(context: Context, sdkInstance: SdkInstance): CoreRepository {
        // Shadows the parameter, so the default params, database and tag storage below all receive
        // the application context.
        val context = ImageUtils.getApplicationContext(context)
        val appId = sdkInstance.instanceMeta.instanceId
        var repository = batchHandlers[appId]
        if (repository == null) {
            synchronized(batchHandlersLock) {
                repository = batchHandlers[appId]
                if (repository == null) {
                    val accountMeta = sdkInstance
                    val apiManager = SdkPayload(accountMeta, SdkDataAdapter.getDefaultParams(context, accountMeta))
                    val storageManager = CrossProcessWorker(apiManager)
                    val database = StorageDatabase.getDatabase(context, accountMeta)
                    val tagStorage = TagDao(context, database, accountMeta)
                    repository = CoreRepository(storageManager, tagStorage, accountMeta)
                }
                batchHandlers[appId] = repository
            }
        }
        return repository!!
    }

    /**
     * Creates a `BatchManager` with no arguments per instance id, under `storageHandlersLock`.
     */
    fun getBatchManager(sdkInstance: SdkInstance): BatchManager {
        val appId = sdkInstance.instanceMeta.instanceId
        var handler = storageHandlers[appId]
        if (handler == null) {
            synchronized(storageHandlersLock) {
                handler = storageHandlers[appId]
                if (handler == null) {
                    handler = BatchManager()
                }
                storageHandlers[appId] = handler
            }
        }
        return handler!!
    }

    /**
     * Same double-checked creation as the getters, but nothing is returned; callers only need an
     * `InAppController` to exist for the id afterwards.
     */
    fun ensureInAppHandler(context: Context, sdkInstance: SdkInstance) {
        val appId = sdkInstance.instanceMeta.instanceId
        val handler = inAppHandlers[appId]
        if (handler == null) {
            synchronized(inAppHandlersLock) {
                var controller = inAppHandlers[appId]
                if (controller == null) {
                    ImageUtils.getApplicationContext(context)
                    controller = InAppController(sdkInstance)
                }
                inAppHandlers[appId] = controller
            }
        }
    }

    /**
     * Unlike the push and user handlers, the `AnalyticsHandler` gets the context as passed.
     * `SdkHelper` reads its session's traffic source and forwards notification clicks through it.
     */
    fun getDeviceController(context: Context, sdkInstance: SdkInstance): AnalyticsHandler {
        val appId = sdkInstance.instanceMeta.instanceId
        var controller = deviceControllers[appId]
        if (controller == null) {
            synchronized(deviceControllersLock) {
                controller = deviceControllers[appId]
                if (controller == null) {
                    controller = AnalyticsHandler(context, sdkInstance)
                }
                deviceControllers[appId] = controller
            }
        }
        return controller!!
    }

    /** The core repository of the instance (see [getAnalyticsManager]). */
    fun getRepository(context: Context, sdkInstance: SdkInstance): CoreRepository =
        getAnalyticsManager(context, sdkInstance)

    /** The core controller of the instance, as the callers that identify the user name it. */
    fun moduleFor(sdkInstance: SdkInstance): CoreController = getMainController(sdkInstance)

    /**
     * How the instance syncs its data: periodic sync while the app is in the background runs only
     * while the remote config gives it an interval.
     */
    fun getSyncConfig(context: Context, sdkInstance: SdkInstance): SyncConfig =
        SyncConfig(sdkInstance.remoteConfig.trackingConfig.backgroundSyncInterval > 0)

    /** The instance's push handler, the one its notification manager holds. */
    fun getPushHandler(context: Context, sdkInstance: SdkInstance): PushHandler =
        ModuleState.getNotificationManager(sdkInstance).pushHandler

    /**
     * Built fresh on each `getSyncConfig` call and not cached. For example, a
     * `backgroundSyncInterval` of 0 gives false, while any positive interval such as 900 gives
     * true.
     */
    class SyncConfig(@JvmField val isAppBackgroundPeriodicSyncEnabled: Boolean)
}
