/*
 * Holds a log entry's message, an optional list of object maps and an optional trace; the two
 * optional fields default to null when absent.
 */
package app.log

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.moengage.core.internal.model.network.logger.LogRequestLakeField")
data class LogRequestLakeField(
    @SerialName("msg")
    val message: String,
    @SerialName("object_data")
    val logData: List<Map<String, JsonElement>>? = null,
    val trace: String? = null
)
