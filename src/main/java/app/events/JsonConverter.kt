package app.events

import app.session2.AccountMeta
import org.json.JSONObject
import plugin.base.model.InstanceMeta

/** Reads the common parts of the plug-in's JSON payloads. */
internal object JsonConverter {

    /** The instance a payload is for: `accountMeta.appId`; throws when either is missing. */
    fun parseInstanceMeta(root: JSONObject): InstanceMeta =
        InstanceMeta(root.getJSONObject("accountMeta").getString("appId"))

    /** `{"appId": …}`, the form in which Dart receives an instance. */
    fun accountMetaToJson(accountMeta: AccountMeta): JSONObject =
        JSONObject().put("appId", accountMeta.appId)

    /** The key-value pairs of an action as a JSON object; null gives an empty object. */
    fun kvPairToJson(kvPair: Map<String, Any?>?): JSONObject {
        val json = JSONObject()
        kvPair?.forEach { (key, value) -> json.put(key, value) }
        return json
    }
}
