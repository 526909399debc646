package app.utils

import android.content.Context
import app.logs.ComponentRegistry
import app.logs.SdkHelper
import app.model.SdkInstance

/** Whether the SDK may work for an instance, and whether it may store data. */
object SdkStateUtils {

    /** The account is enabled and the SDK is enabled for the instance on this device. */
    @JvmStatic
    fun isSdkEnabled(context: Context, sdkInstance: SdkInstance): Boolean =
        sdkInstance.remoteConfig.isAppEnabled && SdkHelper.isInstanceValid(context, sdkInstance) &&
            ComponentRegistry.getAnalyticsManager(context, sdkInstance).isEnabled()

    /** Data may be stored unless the SDK is disabled for the instance. */
    @JvmStatic
    fun isStorageEnabled(context: Context, sdkInstance: SdkInstance): Boolean = isSdkEnabled(context, sdkInstance)
}
