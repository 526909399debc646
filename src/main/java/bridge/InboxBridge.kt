/*
 * Connects Dart inbox calls to InboxMessageHelper. Attaching binds the method channel. Each call's
 * JSON string argument is then parsed and handled on a background thread and answered through the
 * Flutter result. Every answer wraps its data together with the caller's appId under accountMeta,
 * in the same shape as the request. The context is set on attach and is not cleared on detach,
 * while the channel is released on detach, so NOT_ATTACHED is answered only before the first
 * attach. Any failure while parsing or in the helper is logged and answered as INBOX_CALL_FAILED.
 */
package bridge

import android.content.Context
import app.callbacks.SecondaryLogMessageSupplier
import app.callbacks3.CallbackRunnable
import app.dravetor.DiagnosticLogSupplier
import app.dravetor.DraveTorMessageFirst
import app.support.ImageUtils
import inbox.InboxLogger
import inbox.helper.InboxMessageHelper
import inboxmodel.InboxMessage
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject

/**
 * The inbox's Flutter plug-in: it logs the inbox plug-in's version when attached and answers the
 * Dart side's inbox calls on [CHANNEL_NAME], off the main thread. Arguments and answers are JSON
 * strings `{"accountMeta": {"appId": …}, "data": …}`: fetchMessages answers the messages,
 * getUnClickedCount the count of messages not clicked; trackMessageClicked and deleteMessage take
 * one message as data.
 */
class InboxBridge : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Kept so that detach can unregister the handler; null before attach and after detach.
     */
    private var channel: MethodChannel? = null
    private var context: Context? = null

    /** Reads and logs the plug-in version off the main thread (CallbackRunnable kind 6). */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, CHANNEL_NAME).also { it.setMethodCallHandler(this) }
        ImageUtils.executeInBackground(CallbackRunnable(6, this, binding.applicationContext))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unregistering the handler first means Dart calls no longer reach this object.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Answers at once on the calling thread when no context was ever attached.
        val context = context ?: return result.error("NOT_ATTACHED", "The plug-in is not attached.", null)
        InboxLogger.get().log(message = DraveTorMessageFirst(20, this, call))
        // The helper work runs off the calling thread, and the result is answered from the
        // background thread.
        ImageUtils.executeInBackground { handle(context, call, result) }
    }

    private fun handle(context: Context, call: MethodCall, result: MethodChannel.Result) {
        try {
            // A null argument becomes the text "null", which JSONObject rejects, so the catch
            // answers it.
            val payload = JSONObject(call.arguments.toString())
            // A missing accountMeta or appId throws and is answered as INBOX_CALL_FAILED.
            val appId = payload.getJSONObject("accountMeta").getString("appId")
            val helper = InboxMessageHelper()
            when (call.method) {
                "fetchMessages" -> {
                    // A null fetch is answered as null, not as an empty message list.
                    val data = helper.fetchAllMessages(context, appId) ?: return result.success(null)
                    val messages = JSONArray()
                    data.inboxMessages.forEach { messages.put(toJson(it)) }
                    val json = answer(appId, JSONObject().put("messages", messages))
                    InboxLogger.get().log(message = DiagnosticLogSupplier(16, this, json))
                    result.success(json.toString())
                }
                "getUnClickedCount" -> {
                    val count = helper.getUnClickedMessagesCount(context, appId) ?: return result.success(null)
                    // Example: appId "A1" with 3 unclicked messages gives
                    // {"accountMeta":{"appId":"A1"},"data":{"unClickedCount":3}}.
                    val json = answer(appId, JSONObject().put("unClickedCount", count.unClickedCount)).toString()
                    InboxLogger.get().log(message = SecondaryLogMessageSupplier(18, this, json))
                    result.success(json)
                }
                "trackMessageClicked" -> {
                    // The data object must hold a numeric id; the other fields fall back to
                    // defaults in fromJson.
                    helper.trackMessageClicked(context, fromJson(payload.getJSONObject("data")), appId)
                    result.success(null)
                }
                "deleteMessage" -> {
                    helper.deleteMessage(context, fromJson(payload.getJSONObject("data")), appId)
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        } catch (t: Throwable) {
            InboxLogger.get().log(1, t) { "InboxBridge ${call.method}() : " }
            // The error text is null when the throwable has no message.
            result.error("INBOX_CALL_FAILED", t.message, null)
        }
    }

    private fun answer(appId: String, data: JSONObject): JSONObject =
        JSONObject().put("accountMeta", JSONObject().put("appId", appId)).put("data", data)

    /**
     * Uses the same field names that fromJson reads, so a fetched message can be sent back for a
     * click or a delete.
     */
    private fun toJson(message: InboxMessage): JSONObject = JSONObject()
        .put("id", message.id)
        .put("campaignId", message.campaignId)
        .put("tag", message.tag)
        .put("receivedTime", message.receivedTime)
        .put("expiry", message.expiry)
        .put("isClicked", message.isClicked)
        .put("payload", message.payload)

    /**
     * Absent keys give "" for strings, 0 for longs and false for isClicked, and a missing payload
     * becomes an empty object.
     */
    private fun fromJson(json: JSONObject): InboxMessage = InboxMessage(
        json.getLong("id"),
        json.optString("campaignId"),
        json.optString("tag"),
        json.optLong("receivedTime"),
        json.optLong("expiry"),
        json.optBoolean("isClicked"),
        json.optJSONObject("payload") ?: JSONObject()
    )

    companion object {
        // Dart must open a channel with this exact name for its calls to arrive here.
        const val CHANNEL_NAME: String = "app.flutter/inbox"
    }
}
