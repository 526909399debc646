/*
 * Keeps one DebuggerInstance per SDK instance id. The instance is built around a
 * CrossProcessWorker for that SDK instance on first request and reused after that.
 */
package app.debugger

import android.content.Context
import debugdata.DebuggerInstance
import sdk.internal.CrossProcessWorker
import app.model.SdkInstance

object InstanceCache {

    val instances = LinkedHashMap<String, DebuggerInstance>()

    fun getInstance(context: Context, sdkInstance: SdkInstance): DebuggerInstance {
        var instance = instances[sdkInstance.instanceMeta.instanceId]

        if (instance == null) {
            // The second lookup inside the lock stops two threads that both missed from each
            // creating an instance for the same id.
            synchronized(instances) {
                instance = instances[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = DebuggerInstance(
                        CrossProcessWorker(context, sdkInstance)
                    )
                }
                instances[sdkInstance.instanceMeta.instanceId] = instance!!
            }
        }
        return instance!!
    }
}
