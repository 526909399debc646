package entity

import kotlinx.serialization.json.JsonObject

/**
 * A stored request body waiting to be sent (in-app stats): row [id] (-1 before insert), time
 * stored, request id, the JSON body and its format [version].
 */
class PayloadEntity(
    @JvmField val id: Long,
    @JvmField val timestamp: Long,
    @JvmField val requestId: String,
    @JvmField val payload: JsonObject,
    @JvmField val version: Int,
) {
    override fun toString(): String = "PayloadEntity(id=$id, timestamp=$timestamp, requestId=$requestId, payload=$payload, version=$version)"
}
