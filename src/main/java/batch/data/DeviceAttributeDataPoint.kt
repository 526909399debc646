package batch.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import model.AttributeDataType
import serializers.AnySerializer

/**
 * A data model for a device attribute and the time at which it was tracked.
 */
@Serializable
@SerialName("com.moengage.core.internal.model.data.DeviceAttributeDataPoint")
data class DeviceAttributeDataPoint(
    @SerialName("name") val attributeName: String,
    @SerialName("value")
    @Serializable(with = AnySerializer::class)
    val attributeValue: Any,
    @SerialName("type")
    val attributeType: DeviceAttributeType? = null,
    // Not serialized; always STRING when decoded
    @Transient
    val attributeDataType: AttributeDataType = AttributeDataType.STRING,
    @SerialName("gmt_ts") val trackedTime: Long
)
