/*
 * Serializable request metadata whose JSON keys are renamed to bid, request_time and dev_pref,
 * while integrations keeps its own name and may be null.
 */
package network.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import integration.data.Integration

@Serializable
data class DeviceMeta(
    @SerialName("bid")
    val batchId: String,
    @SerialName("request_time")
    val requestTime: String,
    @SerialName("dev_pref")
    val deviceTrackingPreferences: DeviceTrackingPreference,
    val integrations: List<Integration>?
)
