package example

import android.content.Context
import android.os.Bundle
import app.push.PushTokenHandler
import app.push.a_2

/**
 * What the host app's messaging service does (the push service itself does not run here): it
 * hands each push's data to the SDK's push helper and each new token to the push module.
 */
object ExampleMessaging {

    fun onMessageReceived(context: Context, data: Map<String, String>) {
        val payload = Bundle()
        for ((key, value) in data) payload.putString(key, value)
        val helper = a_2.a ?: synchronized(a_2::class.java) { a_2.a ?: a_2().also { a_2.a = it } }
        helper.e(context, payload)
    }

    fun onNewToken(context: Context, token: String) = PushTokenHandler.onNewToken(context, token)
}
