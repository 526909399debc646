package app.repository

import android.content.Context
import app.attributes.FailureResponse
import app.attributes.NetworkResponse
import app.attributes.RestClient
import app.logs.ComponentRegistry
import app.model.SdkInstance
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject
import sdk.internal.SdkPayload
import utils.NetworkRequestHelper

/**
 * The SDK's calls to its backend. [apiManager] holds the instance and the default headers sent
 * with every call; each call is a POST of a JSON body to a path under the base URL, with the app
 * id as a header.
 */
class RemoteRepository(
    @JvmField val apiManager: SdkPayload,
    private val sdkInstance: SdkInstance,
    private val context: Context,
) {

    /** Uploads one batch of data points. */
    fun reportAdd(requestId: String, batch: JSONObject, includeAll: Boolean, isSyncRequest: Boolean): NetworkResponse {
        val body = JSONObject(batch.toString())
        val queryParams = body.optJSONObject("query_params") ?: JSONObject().also { body.put("query_params", it) }
        queryParams.apply {
            if (includeAll) put("full_flush", true)
            if (isSyncRequest) put("sync_request", true)
        }
        return post(PATH_REPORT_ADD, body, requestId)
    }

    /** Registers the device with its details. */
    fun deviceAdd(requestId: String, payload: JSONObject): NetworkResponse = post(PATH_DEVICE_ADD, payload, requestId)

    /** Asks the backend for a bearer token for this device; never authenticated itself. */
    fun authorizeDevice(payload: JSONObject): NetworkResponse = post(PATH_AUTHORIZE, payload, null, false)

    /** Fetches the remote config of the app. */
    fun configApi(payload: JSONObject): NetworkResponse = post(PATH_CONFIG, payload, null)

    /** Uploads captured crashes. */
    fun sendCrashLog(requestId: String, payload: JSONObject): NetworkResponse = post(PATH_CRASH_LOG, payload, requestId)

    private fun post(
        path: String,
        payload: JSONObject,
        requestId: String?,
        authenticate: Boolean = sdkInstance.initConfig.networkRequestConfig.networkAuthorizationConfig.isJwtEnabled,
    ): NetworkResponse {
        return try {
            val uri = NetworkRequestHelper.getBaseUriBuilder(sdkInstance)
                .appendEncodedPath(path)
                .build()
            val builder = NetworkRequestHelper.getRequestBuilder(
                uri, sdkInstance, NetworkRequestHelper.getEncryptionKey(sdkInstance),
                apiManager.defaultHeaders,
                authenticate
            )
            if (authenticate) builder.authorizationHandler = ComponentRegistry.getUserManager(context, sdkInstance)
            if (requestId != null) builder.addHeader("MOE-REQUEST-ID", requestId)
            builder.body = Json.parseToJsonElement(payload.toString()).jsonObject as JsonObject
            RestClient(builder.build(), sdkInstance).execute()
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "Core_ApiManager post() : $path" }
            FailureResponse(-100, throwable.message ?: "", emptyMap())
        }
    }

    companion object {
        const val PATH_DEVICE_ADD = "v2/sdk/device"
        const val PATH_REPORT_ADD = "v1/sdk/report/add"
        const val PATH_CONFIG = "v1/sdk/config"
        const val PATH_CRASH_LOG = "v1/sdk/crash/add"
        const val PATH_AUTHORIZE = "v1/sdk/device/authorize"
    }
}
