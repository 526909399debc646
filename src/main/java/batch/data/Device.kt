/*
 * Serializable device wrapper that holds one required list of custom attributes.
 */
package batch.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The list is serialized under the custom_attributes key.
 */
@Serializable
@SerialName("com.moengage.core.internal.model.data.Device")
data class Device(@SerialName("custom_attributes") val customDeviceAttributes: List<DeviceAttributeDataPoint>) {
}
