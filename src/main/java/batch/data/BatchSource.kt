/*
 * Serializable source and campaign record in which every field is nullable and defaults to null,
 * so any key may be missing when it is decoded.
 */
package batch.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * campaign_name, campaign_id and source_url use snake_case keys, and extras holds any further
 * string pairs.
 */
@Serializable
@SerialName("com.moengage.core.internal.model.data.BatchSource")
data class BatchSource(val source: String? = null,
                       val medium: String? = null,
                       @SerialName("campaign_name") val campaignName: String? = null,
                       @SerialName("campaign_id") val campaignId: String? = null,
                       @SerialName("source_url") val sourceUrl: String? = null,
                       val content: String? = null,
                       val term: String? = null,
                       val extras: Map<String, String>? = null)
