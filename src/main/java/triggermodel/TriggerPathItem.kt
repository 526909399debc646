package triggermodel

import org.json.JSONObject

/**
 * A campaign's trigger condition as the owning module hands it over: the condition JSON and the
 * campaign's expiry time in milliseconds.
 */
class TriggerPathItem(
    @JvmField val campaignId: String,
    @JvmField val triggerJson: JSONObject,
    @JvmField val expiryTime: Long
) {
    override fun toString(): String =
        "TriggerPathItem(campaignId='$campaignId', triggerJson=$triggerJson, expiryTime=$expiryTime)"
}
