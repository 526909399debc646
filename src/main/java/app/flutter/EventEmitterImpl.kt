/*
 * Each plug-in event is routed by its runtime type to one emit method, which logs it, builds a
 * JSON payload and hands it to send. send posts a SwitchTask to the main looper with the Dart
 * method name, the payload text and the bridge, so emit may run on any thread. An event of any
 * other PluginEvent type matches no branch and is dropped without a send.
 */
package app.flutter

import android.os.Handler
import android.os.Looper
import app.bridge2.SwitchTask
import app.callbacks.LogMessageSupplierWithValue
import app.campaign.data.InAppCampaign
import app.dravetor.DiagnosticLogSupplier
import app.dravetor.DraveTorMessage
import app.dravetor.DraveTorMessageSecond
import app.dravetor.ViewAndSyncLogSupplier
import app.events.CampaignJson
import app.events.JsonConverter
import app.inappevents.InAppActionEvent
import app.inappevents.InAppLifecycleEvent
import app.logger.Logger2
import app.pushdata.TokenEvent
import app.session2.AccountMeta
import org.json.JSONObject
import plugin.base.event.PluginEvent
import plugin.base.event.payload.PushClickedEvent
import selfhandled.InAppSelfHandledEvent

/**
 * The plug-in's [EventEmitter]: turns each event into its JSON and sends it to Dart as a call of
 * the matching method on [bridge]'s channel, on the main thread (an in-app action or lifecycle
 * event names its method: actionType, eventType).
 */
class EventEmitterImpl(private val bridge: PluginBridge) : EventEmitter {

    override fun emit(event: PluginEvent) {
        Logger2.log(message = LogMessageSupplierWithValue(16, this, event))
        when (event) {
            is PushClickedEvent -> emitPushEvent(event)
            is TokenEvent -> emitPushTokenEvent(event)
            is InAppActionEvent -> emitInAppActionEvent(event)
            is InAppLifecycleEvent -> emitInAppLifeCycleEvent(event)
            is InAppSelfHandledEvent -> emitInAppSelfHandledEvent(event)
        }
    }

    fun emitPushEvent(pushEvent: PushClickedEvent) {
        Logger2.log(message = DraveTorMessage(19, this, pushEvent))
        val data = JSONObject().put("platform", "android").put("payload", JSONObject(pushEvent.payload))
        // The campaign is added only when the click carried one, and only the inner "data" object
        // of its in-app JSON is kept; getJSONObject throws if that key is missing.
        pushEvent.campaign?.let { data.put("campaign", CampaignJson.inAppToJson(pushEvent.accountMeta, it).getJSONObject("data")) }
        send("onPushClick", JSONObject().put("accountMeta", JsonConverter.accountMetaToJson(pushEvent.accountMeta)).put("data", data))
    }

    fun emitPushTokenEvent(tokenEvent: TokenEvent) {
        Logger2.log(message = ViewAndSyncLogSupplier(14, this, tokenEvent))
        val data = JSONObject().put("platform", "android").put("token", tokenEvent.token)
        // With a null appId, org.json's put with a null value removes the key, so the payload has
        // no accountMeta at all rather than a JSON null.
        send("onPushTokenGenerated", JSONObject().put("accountMeta", tokenEvent.appId?.let { JsonConverter.accountMetaToJson(AccountMeta(it)) }).put("data", data))
    }

    fun emitInAppActionEvent(inAppActionEvent: InAppActionEvent) {
        Logger2.log(message = ViewAndSyncLogSupplier(15, this, inAppActionEvent))
        // The Dart method is whatever actionType holds, and the payload is the click data JSON
        // alone, with no accountMeta wrapper or platform marker.
        send(inAppActionEvent.actionType, CampaignJson.clickDataToJson(inAppActionEvent.clickData))
    }

    fun emitInAppLifeCycleEvent(inAppLifecycleEvent: InAppLifecycleEvent) {
        Logger2.log(message = DiagnosticLogSupplier(14, this, inAppLifecycleEvent))
        val info = inAppLifecycleEvent.info
        // The Dart method is the event's eventType; the platform marker goes inside data, next to
        // the campaign fields.
        send(
            inAppLifecycleEvent.eventType,
            JSONObject().put("accountMeta", JsonConverter.accountMetaToJson(info.accountMeta))
                .put("data", CampaignJson.campaignDataToJson(info.campaignData).put("platform", "android"))
        )
    }

    fun emitInAppSelfHandledEvent(inAppSelfHandledEvent: InAppSelfHandledEvent) {
        Logger2.log(message = DraveTorMessageSecond(17, this, inAppSelfHandledEvent))
        // A payload that is not an InAppCampaign becomes null here, and that null is what
        // inAppToJson receives.
        val campaign = inAppSelfHandledEvent.payload as? InAppCampaign
        send("onInAppSelfHandle", CampaignJson.inAppToJson(inAppSelfHandledEvent.accountMeta, campaign))
    }

    /** The send to Dart (SwitchTask case 6) runs on the main thread, where the channel lives. */
    private fun send(method: String, payload: JSONObject) {
        // Messages on the main looper run in posting order, so Dart receives the calls in the
        // order send posted them.
        Handler(Looper.getMainLooper()).post(SwitchTask(method, payload.toString(), bridge, 6))
    }
}
