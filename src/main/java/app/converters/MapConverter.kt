package app.converters

import app.constants.SdkConstants
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

/** Serializers that write a map of any values as one JSON object. */
object MapConverter {

    /** Keys become their text; each value is converted as [mode] says. */
    @JvmStatic
    fun create(mode: SdkConstants): SerializationStrategy<Map<*, *>> = object : SerializationStrategy<Map<*, *>> {
        override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

        override fun serialize(encoder: Encoder, value: Map<*, *>) {
            JsonObject.serializer().serialize(encoder, mode.toJson(value) as JsonObject)
        }
    }
}
