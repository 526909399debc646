/*
 * Batches log entries together with a query-parameters object, serialized under the keys logs and
 * query_params.
 */
package app.log

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
@SerialName("com.moengage.core.internal.model.network.logger.LogRequestPayload")
data class LogRequestPayload(
    val logs: List<LogRequestField>,
    @SerialName("query_params")
    val queryParams: JsonObject,
)
