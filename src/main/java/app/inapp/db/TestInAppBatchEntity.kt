package app.inapp.db

import kotlinx.serialization.json.JsonObject as InAppPayload

/**
 * Links a stored in-app payload to the batch identified by batchId.
 */
data class TestInAppBatchEntity(
    val id: Long,
    val payload: InAppPayload,
    val batchId: String
)
