package app.flutter

import android.content.Context
import app.bridge2.SwitchTask
import app.callbacks2.ResultListener
import app.campaign.data.InAppCampaign
import app.campaign.data.ResultData
import app.events.CampaignJson
import app.events.JsonConverter
import app.events.PluginHelper
import app.inapp4.CampaignRepositoryFactory
import app.logs.SdkInstanceManager
import app.push.PushHandler
import app.pushcall.CallContext
import app.session2.AccountMeta
import app.support.ImageUtils
import inbox.helper.InboxTask
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

/**
 * Takes the Dart side's method calls on the plug-in channel, off the main thread. Arguments are the
 * payload JSON {accountMeta, data}: getUserAttributes is answered with the user attributes as JSON,
 * getSelfHandledInApps with the account's eligible self-handled campaigns
 * ({accountMeta, data: {campaigns}}); the SDK calls that [PluginHelper.CALLS] names go to
 * [PluginHelper.onCall]; any other call goes to the push handler of the default instance.
 */
class PluginCallHandler(private val context: Context) : MethodChannel.MethodCallHandler {

    private val waiting: MutableSet<ResultListener> = Collections.synchronizedSet(HashSet())
    private val helper = PluginHelper()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getUserAttributes") {
            val payload = Json.parseToJsonElement(call.arguments.toString()).jsonObject
            ImageUtils.executeInBackground(InboxTask(CallContext(call, result), context, payload))
            return
        }
        if (call.method == "getSelfHandledInApps") {
            val appId = JSONObject(call.arguments.toString()).getJSONObject("accountMeta").getString("appId")
            val sdkInstance = SdkInstanceManager.getInstance(appId)
                ?: return result.error("NOT_INITIALISED", "No SDK instance for $appId.", null)
            // The controller holds a waiting listener only weakly: this handler keeps it until answered.
            val listener = object : ResultListener {
                override fun onResult(answer: ResultData) {
                    waiting.remove(this)
                    val accountMeta = AccountMeta(answer.appId)
                    val campaigns = JSONArray()
                    answer.campaigns.forEach {
                        val campaign = InAppCampaign(it.campaignData, accountMeta, it.campaign)
                        campaigns.put(CampaignJson.inAppToJson(accountMeta, campaign).getJSONObject("data"))
                    }
                    result.success(
                        JSONObject().put("accountMeta", JsonConverter.accountMetaToJson(accountMeta))
                            .put("data", JSONObject().put("campaigns", campaigns)).toString()
                    )
                }
            }
            waiting.add(listener)
            CampaignRepositoryFactory.getController(sdkInstance).getSelfHandledInApps(context, listener)
            return
        }
        if (call.method in PluginHelper.CALLS) {
            ImageUtils.executeInBackground(Runnable { helper.onCall(context, call.method, call.arguments, result) })
            return
        }
        val sdkInstance = SdkInstanceManager.defaultInstance
        if (sdkInstance == null) {
            result.error("NOT_INITIALISED", "The SDK is not initialised.", null)
            return
        }
        ImageUtils.executeInBackground(SwitchTask(call, result, PushHandler(sdkInstance), 7))
    }
}
