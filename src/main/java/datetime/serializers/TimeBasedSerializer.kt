/*
 * Serializes a time-based DateTimeUnit as a structure holding one Long element, nanoseconds.
 * serialize writes that element at index 0 between beginStructure and endStructure. deserialize
 * loops over element indices until the decoder reports the end, then builds the unit.
 */
package datetime.serializers

import kotlinx.datetime.DateTimeUnit
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
public object TimeBasedSerializer : KSerializer<DateTimeUnit.TimeBased> {
    override val descriptor: SerialDescriptor by lazy {
        buildClassSerialDescriptor("kotlinx.datetime.TimeBased") { element<Long>("nanoseconds") }
    }

    override fun deserialize(decoder: Decoder): DateTimeUnit.TimeBased {
        decoder.beginStructure(descriptor).run {
            var nanoseconds: Long? = null
            // Elements may arrive in any order. A repeated index 0 keeps the last value, and an
            // unknown index fails at once.
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> nanoseconds = decodeLongElement(descriptor, 0)
                    -1 -> break // no more elements to decode
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
            endStructure(descriptor)
            // endStructure runs before the missing-field check, so input without nanoseconds fails
            // with a MissingFieldException naming the field and the descriptor's serial name.
            return DateTimeUnit.TimeBased(nanoseconds ?: throw MissingFieldException("nanoseconds", descriptor.serialName))
        }
    }

    override fun serialize(encoder: Encoder, value: DateTimeUnit.TimeBased) {
        encoder.beginStructure(descriptor).apply {
            encodeLongElement(descriptor, 0, value.nanoseconds)
            endStructure(descriptor)
        }
    }
}
