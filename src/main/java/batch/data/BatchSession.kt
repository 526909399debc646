/*
 * Serializable session record written with the snake_case keys session_id and start_time.
 */
package batch.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The start time stays an unparsed string.
 */
@Serializable
@SerialName("com.moengage.core.internal.model.data.BatchSession")
data class BatchSession(@SerialName("session_id") val sessionId: String, @SerialName("start_time") val startTime: String)
