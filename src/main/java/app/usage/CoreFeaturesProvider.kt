package app.usage

import android.content.Context
import app.bootstrap.SdkConfig
import app.cache.SdkInstanceCache
import app.logs.LogMessageSupplier4
import app.model.SdkInstance
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/** Tells the features-usage tracker which of the SDK's own features an instance uses. */
object CoreFeaturesProvider {

    /**
     * Adds the init config's settings that the app changed from their defaults (by name, as JSON;
     * the app id aside) to the instance's feature usage.
     */
    fun trackInitialisationConfigUsage(context: Context, sdkInstance: SdkInstance) {
        try {
            val config = Json.encodeToJsonElement(SdkConfig.serializer(), sdkInstance.initConfig).jsonObject
            SdkInstanceCache.InstanceProvider.getInstance(context, sdkInstance)
                .addUsageInfo(config.filterKeys { it != "appId" }.mapValues { it.value.toString() })
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = LogMessageSupplier4(this, 27))
        }
    }
}
