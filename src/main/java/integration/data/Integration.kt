package integration.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A wrapper the SDK runs in (for example "flutter") and its version, sent with device data. */
@Serializable
data class Integration(
    @SerialName("type")
    val type: String,
    @SerialName("version")
    val version: String,
)
