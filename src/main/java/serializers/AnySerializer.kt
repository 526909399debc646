/*
 * Writes any value as one JSON primitive and reads one back, choosing the type from its content.
 * With a JSON codec, numbers and booleans keep their JSON type and everything else becomes a
 * string. With any other format, the value goes out as its toString text and comes back as a
 * String.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * A JSON primitive of any kind: strings, numbers and booleans are written as such; other values
 * as their text. Read back as String, Long, Double or Boolean.
 */
object AnySerializer : KSerializer<Any> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("serializers.AnySerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Any) {
        val primitive = when (value) {
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            else -> JsonPrimitive(value.toString())
        }
        // For example, Int 3 becomes the unquoted 3, a date object becomes its quoted text, and
        // non-JSON encoders get "3".
        if (encoder is JsonEncoder) encoder.encodeJsonElement(primitive) else encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): Any {
        if (decoder !is JsonDecoder) return decoder.decodeString()
        // A JSON array or object is rejected here and never coerced to text.
        val element = decoder.decodeJsonElement() as? JsonPrimitive
            ?: throw SerializationException("Expected a JSON primitive")
        // A quoted value stays a String even when it looks numeric, so "42" stays "42".
        if (element.isString) return element.content
        // Tried in order: true gives Boolean, 42 gives Long 42, so an Int written comes back as a
        // Long, and 4.5 gives Double. Anything else falls back to its raw text.
        return element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull ?: element.content
    }
}
