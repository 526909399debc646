/*
 * Describes one log entry as it is serialized: a type label, the send time as text, and nested
 * lake fields, under snake_case JSON keys.
 */
package app.log

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.internal.model.network.logger.LogRequestField")
data class LogRequestField(
    @SerialName("log_type")
    val logType: String,
    @SerialName("sent_time")
    val sentTime: String,
    @SerialName("lake_fields")
    val lakeFields: LogRequestLakeField
)
