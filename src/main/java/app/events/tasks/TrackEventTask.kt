package app.events.tasks

import android.content.Context
import app.account.Properties
import app.events2.EventHandler
import app.model.SdkInstance
import app.core.model.DataPoint
import org.json.JSONObject

/**
 * The "TRACK_EVENT" job: turns an event name and its properties into a data point and hands it to
 * the instance's event handler, which checks, stores and syncs it. A blank name is dropped.
 */
class TrackEventTask(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val eventName: String,
    private val properties: Properties,
) : Runnable {

    override fun run() {
        try {
            if (eventName.isBlank()) {
                sdkInstance.logger.log(2) { "Core_TrackEventTask run() : Event name is blank, will not track." }
                return
            }
            val attributes = JSONObject()
            for ((key, value) in properties.attributes) attributes.put(key, JSONObject.wrap(value) ?: value?.toString())
            for ((key, value) in properties.dateTimeAttributes) attributes.put(key, JSONObject.wrap(value) ?: value?.toString())
            val dataPoint = DataPoint(eventName, attributes, properties.isInteractive)
            EventHandler.getInstance(sdkInstance).trackEvent(context, dataPoint)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_TrackEventTask run() : " }
        }
    }
}
