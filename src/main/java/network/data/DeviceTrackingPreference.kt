/*
 * Serializable data-tracking opt-in flag, written to JSON under the key e_t_p.
 */
package network.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceTrackingPreference(
    @SerialName("e_t_p")
    val isDataTrackingOptedIn: Boolean
)
