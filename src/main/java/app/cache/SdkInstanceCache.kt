/*
 * Keeps, per app id, an in-memory map of feature-usage entries that mirrors what the device
 * attribute storage holds for that SDK instance. InstanceProvider hands out one cache per app id
 * from the shared instances map. setupUsageTracker reloads the map from storage, addUsageInfo
 * merges entries and writes the whole map back, and getUsage returns a string copy. Every access
 * to the map locks on the map itself, and failures are logged rather than thrown.
 */
package app.cache

import android.content.Context
import app.logs.ComponentRegistry
import app.logs.CoreLogMessageSupplier
import app.logs.LogMessageSupplier
import app.logs.LogMessageSupplier2
import app.logs.LogMessageSupplier3
import app.logs.MessageSupplier
import app.logs.StaticLogMessageSupplier
import app.logs.UsageLogSupplier
import app.model.SdkInstance

class SdkInstanceCache(
    val context: Context,
    val sdkInstance: SdkInstance
) {

    /**
     * Holds values of any type, but every path that stores or returns it converts each value with
     * toString().
     */
    @JvmField val cache = mutableMapOf<String, Any>()

    var isInitialised: Boolean = false

    /**
     * Looked up again from the registry on each access, so the cache keeps no storage reference of
     * its own.
     */
    private val storage get() = ComponentRegistry.getAnalyticsManager(context, sdkInstance).deviceAttributeStorage

    /** The features-usage tracker of the instance starts again from the usage stored for it. */
    fun setupUsageTracker() {
        try {
            sdkInstance.logger.log(message = StaticLogMessageSupplier(10))
            synchronized(cache) {
                cache.clear()
                cache.putAll(storage.getUsageMetaData())
                // Set only after the reload has finished inside the lock; if the load throws, the
                // flag keeps its old value.
                isInitialised = true
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = MessageSupplier(10))
        }
    }

    /** Adds [usageInfo] to the usage and stores the whole. */
    fun addUsageInfo(usageInfo: Map<String, String>) {
        try {
            sdkInstance.logger.log(message = UsageLogSupplier(this, usageInfo))
            synchronized(cache) {
                // Later keys overwrite earlier ones: with {a=1} cached, adding {a=2, b=3} stores
                // {a=2, b=3}.
                cache.putAll(usageInfo)
                storage.storeUsageMetaData(cache.mapValues { it.value.toString() })
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = LogMessageSupplier(this))
        }
    }

    /** The usage to send with a batch; null when none is tracked. */
    fun getUsage(): Map<String, String>? = try {
        synchronized(cache) {
            // An empty map yields null rather than an empty map, so callers get nothing to attach.
            if (cache.isEmpty()) {
                sdkInstance.logger.log(message = CoreLogMessageSupplier(10))
                null
            } else {
                sdkInstance.logger.log(message = LogMessageSupplier2(this, 25))
                cache.mapValues { it.value.toString() }
            }
        }
    } catch (t: Throwable) {
        sdkInstance.logger.log(1, t, message = LogMessageSupplier3(9))
        null
    }

    object InstanceProvider {

        /**
         * The first call for an app id fixes the context and instance used; later calls with the
         * same app id get that object back, whatever they pass.
         */
        fun getInstance(context: Context, sdkInstance: SdkInstance): SdkInstanceCache {
            val appId = sdkInstance.accountMeta.appId
            return synchronized(instances) {
                instances[appId]
                    ?: SdkInstanceCache(context, sdkInstance).also {
                        instances[appId] = it
                    }
            }
        }
    }

    companion object {
        val instances = mutableMapOf<String, SdkInstanceCache>()
    }
}
