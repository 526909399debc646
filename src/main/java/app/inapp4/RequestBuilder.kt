package app.inapp4

import app.callbacks.UserStateData
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Builds the user part of the in-app meta-sync request. */
internal object RequestBuilder {

    /**
     * The user of the request: their unique id ([uniqueId], left out when null), their
     * [identities] and, when given, the fields of [extra].
     */
    fun build(uniqueId: String?, identities: Map<String, String>?, extra: JsonObject?): JsonObject {
        val body = LinkedHashMap<String, JsonElement>()
        uniqueId?.let { body["unique_id"] = JsonPrimitive(it) }
        if (!identities.isNullOrEmpty()) {
            body["identities"] = JsonObject(identities.mapValues { JsonPrimitive(it.value) })
        }
        extra?.let { body.putAll(it) }
        return JsonObject(body)
    }

    /** The same request for the user that a user-state change ([userStateData]) names. */
    fun buildFromCampaign(userStateData: UserStateData): JsonObject {
        val details = userStateData.userDetails
        val identities = details.getMap<String, Any?>("identities")?.mapValues { it.value.toString() }
        return build(details.key(), identities, null)
    }
}
