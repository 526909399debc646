package app.flutter

import android.content.Context
import app.bridge2.SwitchTask
import app.logs.SdkInstanceManager
import app.push.PushHandler
import app.pushcall.CallContext
import app.support.ImageUtils
import inbox.helper.InboxTask
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/**
 * Takes the Dart side's method calls on the plug-in channel, off the main thread: getUserAttributes
 * (arguments: the payload JSON with the accountMeta) is answered with the user attributes as JSON;
 * any other call goes to the push handler of the default instance.
 */
class PluginCallHandler(private val context: Context) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getUserAttributes") {
            val payload = Json.parseToJsonElement(call.arguments.toString()).jsonObject
            ImageUtils.executeInBackground(InboxTask(CallContext(call, result), context, payload))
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
