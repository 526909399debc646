package app.inapp4

import android.content.Context
import app.attributes.FailureResponse
import app.attributes.RestClient
import app.attributes.SuccessResponse
import app.inapp.network.CampaignError
import app.logs.ComponentRegistry
import app.model.SdkInstance
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject
import utils.NetworkRequestHelper

/**
 * The in-app calls to the SDK's backend: the campaign meta, one campaign's payload, the payloads
 * of several campaigns, and the delivery stats. Each call posts [body] as JSON under the backend's
 * base URI and gives the answer's body as JSON, or a [CampaignError]. With JWT on in the app's
 * config, each call carries the bearer token of the instance's authorisation handler.
 */
class InAppNetworkHandler(@JvmField val sdkInstance: SdkInstance, private val context: Context) {

    private val tag = "InApp_InAppNetworkHandler"

    /** Posts [body] to [path]; a JSONObject on success, a [CampaignError] otherwise. */
    fun post(path: String, body: JsonObject): Any {
        return try {
            val uri = NetworkRequestHelper.getBaseUriBuilder(sdkInstance)
                .appendEncodedPath(path)
                .build()
            val jwt = sdkInstance.initConfig.networkRequestConfig.networkAuthorizationConfig.isJwtEnabled
            val requestBuilder = NetworkRequestHelper.getRequestBuilder(uri, sdkInstance, NetworkRequestHelper.getEncryptionKey(sdkInstance), emptyMap(), jwt)
            if (jwt) requestBuilder.authorizationHandler = ComponentRegistry.getUserManager(context, sdkInstance)
            requestBuilder.body = body
            when (val response = RestClient(requestBuilder.build(), sdkInstance).execute()) {
                is SuccessResponse -> JSONObject(response.data)
                is FailureResponse -> CampaignError(response.errorCode, response.errorMessage, false)
                else -> CampaignError(-100, "", false)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag post() : $path" }
            CampaignError(-100, t.message ?: "", t is org.json.JSONException)
        }
    }

    companion object {
        const val PATH_META = "v1/inapp/meta"
        const val PATH_CAMPAIGN = "v1/inapp/campaign"
        const val PATH_CAMPAIGNS = "v1/inapp/campaigns"
        const val PATH_STATS = "v1/inapp/stats"
    }
}
