/*
 * Caches one InboxInstance per app id and builds its InboxController from the application context
 * and the core storage handler on the first request. getInstance reads the map without a lock and
 * synchronizes on the registry class only when an entry is missing. getRepository goes through the
 * same path.
 */
package app.inbox

import app.logs.SdkHelper
import app.model.SdkInstance
import app.support.ImageUtils.getApplicationContext as applicationContextOf

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry for [InboxInstance] objects, cached per app id.
 */
internal object InboxInstanceRegistry {
  val instances: MutableMap<String, InboxInstance> = ConcurrentHashMap()

  fun getInstance(context: Context, sdkInstance: SdkInstance): InboxInstance {
    val appContext = applicationContextOf(context)
    val appId = sdkInstance.instanceMeta.appId
    var instance = instances[appId]
    if (instance == null) {
      synchronized(InboxInstanceRegistry::class.java) {
        // Reading again inside the lock stops two threads that both missed the first read from
        // building two instances for one app id.
        instance = instances[appId]
        if (instance == null) {
          instance = InboxInstance(
            InboxController(
              context = appContext,
              storage = SdkHelper.getCoreHandler(appContext, sdkInstance),
              sdkInstance = sdkInstance
            )
          )
        }
        instances[appId] = instance!!
      }
    }
    return instance!!
  }

  /** The repository of the inbox of [sdkInstance]. */
  fun getRepository(context: Context, sdkInstance: SdkInstance): InboxRepository =
    getInstance(context, sdkInstance).repository
}
