/*
 * Holds a campaign's workspace id, raw JSON payload and attribute map, with equality over the id
 * and attributes only and toString printing the payload JSON.
 */
package app.campaign.data

import org.json.JSONObject
import java.util.HashMap

class CampaignContext constructor(
    val workspaceId: String,
    val payload: JSONObject,
    val attributes: HashMap<String, Any>
) {

    // The payload is not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals a base
        // instance.
        if (other != null && javaClass == other.javaClass) {
            other as CampaignContext
            if (workspaceId != other.workspaceId) return false
            return attributes == other.attributes
        }
        return false
    }

    override fun hashCode(): Int {
        // Agrees with equals, so contexts that differ only in payload share a hash of 31 times the
        // id's hash plus the attributes' hash.
        return 31 * workspaceId.hashCode() + attributes.hashCode()
    }

    override fun toString(): String {
        return payload.toString()
    }
}
