package app.account

import android.content.Context
import app.logs.ComplianceHelper
import app.logs.CoreLogMessageSupplier
import app.logs.LogMessageSupplier3
import app.logs.SdkInstanceManager

/**
 * Turns the SDK, or its data tracking, off and on for the instance of an app id. Each call does
 * nothing when no instance is registered for the id.
 */
object SdkStateHelper {

    @JvmStatic
    fun disableSdk(context: Context, appId: String) {
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        try {
            ComplianceHelper(sdkInstance).disableSdk(context, true)
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable, message = CoreLogMessageSupplier(19))
        }
    }

    @JvmStatic
    fun enableSdk(context: Context, appId: String) {
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        try {
            ComplianceHelper(sdkInstance).enableSdk(context, true)
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable, message = LogMessageSupplier3(24))
        }
    }

    @JvmStatic
    fun disableDataTracking(context: Context, appId: String) {
        ComplianceHelper(SdkInstanceManager.getInstance(appId) ?: return).disableDataTracking(context)
    }

    @JvmStatic
    fun enableDataTracking(context: Context, appId: String) {
        ComplianceHelper(SdkInstanceManager.getInstance(appId) ?: return).enableDataTracking(context)
    }
}
