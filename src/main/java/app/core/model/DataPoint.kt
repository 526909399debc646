package app.core.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.Serializable
import org.json.JSONObject

/**
 * One tracked event as it is stored and sent in a batch: its name, its JSON [payload] (the keys
 * of a batch entry: EVENT_ACTION, EVENT_ATTRS, EVENT_G_TIME, EVENT_L_TIME and, for a
 * non-interactive event, N_I_E), whether it is a user interaction, and when it happened (ms).
 */
@Serializable
class DataPoint(
    val eventName: String,
    val payload: String,
    val isInteractive: Boolean = true,
    val time: Long = System.currentTimeMillis(),
) {

    /** Builds the event [eventName] with [attributes] at [time]. */
    constructor(
        eventName: String,
        attributes: JSONObject,
        isInteractive: Boolean = true,
        time: Long = System.currentTimeMillis(),
    ) : this(eventName, buildPayload(eventName, attributes, isInteractive, time), isInteractive, time)

    /** The event's name. */
    val name: String get() = eventName

    /** The event's JSON form, as stored. */
    val json: String get() = payload

    /** The event's attributes; empty when the payload holds none. */
    val attributes: JSONObject
        get() {
            val raw = JSONObject(payload).optString(KEY_ATTRIBUTES, "")
            return if (raw.isEmpty()) JSONObject() else JSONObject(raw)
        }

    override fun toString(): String = "DataPoint(eventName='$eventName', payload=$payload, isInteractive=$isInteractive, time=$time)"

    companion object {
        const val KEY_ACTION = "EVENT_ACTION"
        const val KEY_ATTRIBUTES = "EVENT_ATTRS"
        const val KEY_GMT_TIME = "EVENT_G_TIME"
        const val KEY_LOCAL_TIME = "EVENT_L_TIME"
        const val KEY_NON_INTERACTIVE = "N_I_E"

        /** The stored JSON of an event; the local time is day:month:year:hour:minute:second. */
        @JvmStatic
        fun buildPayload(eventName: String, attributes: JSONObject, isInteractive: Boolean, time: Long): String {
            val json = JSONObject()
            json.put(KEY_ACTION, eventName)
            json.put(KEY_ATTRIBUTES, attributes.toString())
            json.put(KEY_GMT_TIME, time.toString())
            json.put(KEY_LOCAL_TIME, SimpleDateFormat("d:M:yyyy:H:m:s", Locale.ENGLISH).format(Date(time)))
            if (!isInteractive) json.put(KEY_NON_INTERACTIVE, 1)
            return json.toString()
        }
    }
}
