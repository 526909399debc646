package app.events

import org.json.JSONObject
import plugin.base.model.InstanceMeta

/** Reads the common parts of the plug-in's JSON payloads. */
internal object JsonConverter {

    /** The instance a payload is for: `accountMeta.appId`; throws when either is missing. */
    fun parseInstanceMeta(root: JSONObject): InstanceMeta =
        InstanceMeta(root.getJSONObject("accountMeta").getString("appId"))
}
