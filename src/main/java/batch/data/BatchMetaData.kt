/*
 * Describes a batch's metadata: a required id, request time and sequence number, plus optional
 * source, session, device preference, integration and feature-usage details, each written under
 * its listed serial key.
 */
package batch.data

import integration.data.Integration
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import network.data.DeviceTrackingPreference

/**
 * Only bid, requestTime and batchNumber have no default, so decoding fails when any of them is
 * missing. A missing source decodes to an empty list, and every other missing field decodes to
 * null.
 */
@Serializable
@SerialName("com.moengage.core.internal.model.data.BatchMetaData")
data class BatchMetaData(
    @SerialName("bid")
    val bid: String,
    @SerialName("request_time")
    val requestTime: String,
    @SerialName("b_num")
    val batchNumber: Long,
    @SerialName("source")
    val source: List<BatchSource> = emptyList(),
    @SerialName("session")
    val session: BatchSession? = null,
    @SerialName("dev_pref")
    val devicePreferences: DeviceTrackingPreference? = null,
    @SerialName("integratedModules")
    val integratedModules: Map<String, String>? = null,
    @SerialName("integrations")
    val integrations: List<Integration>? = null,
    @SerialName("featuresUsage")
    val featureUsage: Map<String, String>? = null
)
