package app.model

import kotlinx.serialization.Serializable
import model.AttributeDataType
import serializers.AnySerializer

/** A user attribute that the app sets: its name, its value and the data type taken from the value. */
@Serializable
data class CustomAttribute(
    val name: String,
    @Serializable(with = AnySerializer::class)
    val value: Any,
    val dataType: AttributeDataType
)
