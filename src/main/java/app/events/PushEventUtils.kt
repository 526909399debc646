package app.events

import android.content.Context
import android.os.Bundle
import app.account.Properties
import app.messaging.support.PushUtils
import app.model.SdkInstance

/** The push events that the SDK tracks for a notification payload. */
object PushEventUtils {

    /** Adds the campaign attributes of [payload] (source, template, campaign meta) to [properties]. */
    @JvmStatic
    fun addAttributesToProperties(payload: Bundle, properties: Properties, sdkInstance: SdkInstance) {
        PushUtils.addPayloadAttributes(payload, properties, sdkInstance)
    }

    /** Tracks that the notification of [payload] was received (shown, or stored without display). */
    @JvmStatic
    fun trackNotificationImpression(context: Context, sdkInstance: SdkInstance, payload: Bundle, directPosting: Boolean) {
        PushUtils.handleNotificationReceived(context, sdkInstance, payload, directPosting)
    }
}
