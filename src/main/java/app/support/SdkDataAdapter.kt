package app.support

import android.content.Context
import android.os.Build
import app.model.SdkInstance

/**
 * The parameters that every request of an instance to the backend carries: who sends (app id,
 * app package and version) and from what (platform, OS version, device model).
 */
object SdkDataAdapter {

    @JvmStatic
    fun getDefaultParams(context: Context, sdkInstance: SdkInstance): Map<String, Any> {
        val params = LinkedHashMap<String, Any>()
        params.put("app_id", sdkInstance.instanceMeta.instanceId)
        params.put("os", "ANDROID")
        params.put("os_ver", Build.VERSION.SDK_INT)
        params.put("model", Build.MODEL ?: "")
        params.put("app_package", context.packageName)
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            params.put("app_version_name", info.versionName ?: "")
            @Suppress("DEPRECATION")
            params.put("app_version", info.versionCode)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_SdkDataAdapter getDefaultParams() : " }
        }
        return params
    }
}
