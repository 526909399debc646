package example

import android.content.Context
import android.os.Bundle
import app.push.PushTokenHandler
import app.push.PushPayloadHelper

/**
 * What the host app's messaging service does (the push service itself does not run here): it
 * hands each push's data to the SDK's push helper and each new token to the push module.
 */
object ExampleMessaging {

    fun onMessageReceived(context: Context, data: Map<String, String>) {
        val payload = Bundle()
        for ((key, value) in data) payload.putString(key, value)
        val helper = PushPayloadHelper.instance ?: synchronized(PushPayloadHelper::class.java) { PushPayloadHelper.instance ?: PushPayloadHelper().also { PushPayloadHelper.instance = it } }
        helper.handlePushPayload(context, payload)
    }

    fun onNewToken(context: Context, token: String) = PushTokenHandler.onNewToken(context, token)
}
