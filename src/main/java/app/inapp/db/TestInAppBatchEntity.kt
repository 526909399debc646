/*
 * Row for one stored batch: its id, JSON payload and batch identifier.
 */
package app.inapp.db

import kotlinx.serialization.json.JsonObject

data class TestInAppBatchEntity(
    val id: Long,
    val payload: JsonObject,
    val batchId: String
)
