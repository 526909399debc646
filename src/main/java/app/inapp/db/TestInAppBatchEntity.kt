package app.inapp.db

import app.inapp.InAppPayload

/**
 * Links a stored in-app payload to the batch identified by batchId.
 */
data class TestInAppBatchEntity(
    val id: Long,
    val payload: InAppPayload,
    val batchId: String
)
