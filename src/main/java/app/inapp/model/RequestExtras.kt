package app.inapp.model

import org.json.JSONObject

/** The event that triggered an in-app, sent with the payload request: its attributes, [name] and time. */
class RequestExtras(@JvmField val attributes: JSONObject, @JvmField val name: String, @JvmField val time: Any?) {
    override fun toString(): String = "RequestExtras(name=$name, time=$time, attributes=$attributes)"
}
