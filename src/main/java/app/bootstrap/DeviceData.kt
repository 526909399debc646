package app.bootstrap

import kotlinx.serialization.Serializable

/** What the SDK tells about the device's visit: new or returning, English day name, hour "HH", traffic source. */
@Serializable
data class DeviceData(
    val status: SdkStatus,
    val day: String,
    val hour: String,
    val source: String?
)
