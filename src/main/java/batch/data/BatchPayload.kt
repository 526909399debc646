/*
 * Serializable batch payload that bundles views and metadata, with identifiers and device
 * optional.
 */
package batch.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * viewsCount is kept apart from viewsInfo and is not checked against its size.
 */
@Serializable
@SerialName("com.moengage.core.internal.model.data.BatchPayload")
data class BatchPayload(val viewsCount: Int, val viewsInfo: List<ViewInfo>, val meta: BatchMetaData, val identifiers: BatchIdentifiers? = null, val device: Device? = null)
