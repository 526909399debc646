package app.core.request

import android.content.Context
import android.os.Build
import app.meta.AppMetaProvider
import app.model.SdkInstance
import org.json.JSONObject
import requests.RequestValue
import java.util.TimeZone

/** Builds the parts that every in-app request to the backend carries. */
object RequestUtils {

    /**
     * The query parameters of an in-app request (a JSON object): the platform, OS version, device model, the
     * app's version, the time zone and the app id of [sdkInstance].
     */
    @JvmStatic
    fun buildRequestMeta(context: Context, sdkInstance: SdkInstance): RequestValue {
        val appMeta = AppMetaProvider.getAppMeta(context)
        val json = JSONObject()
            .put("os", "ANDROID")
            .put("os_version", Build.VERSION.SDK_INT)
            .put("model", Build.MODEL ?: "")
            .put("app_version", appMeta.versionCode)
            .put("app_version_name", appMeta.versionName)
            .put("device_tz", TimeZone.getDefault().id)
            .put("app_id", sdkInstance.instanceMeta.instanceId)
        return RequestValue(json)
    }
}
