package requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** The body of a delete-user request: the device and the user's identifiers. */
@Serializable
class IdentityPayload(
    @SerialName("device_id") @JvmField val deviceId: String?,
    @SerialName("identifiers") @JvmField val identifiers: JsonObject,
)
