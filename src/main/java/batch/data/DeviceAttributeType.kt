package batch.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The type tag of a device attribute whose value is not a plain string ("type" in the batch). */
@Serializable
enum class DeviceAttributeType {
    @SerialName("datetime")
    DATETIME,
}
