package encoding

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Encoder writes values into a serialized form.
 * It contains primitive methods to encode primitive data types and methods to begin
 * the encoding of structured types, which are written through a [CompositeEncoder].
 *
 * @see CompositeEncoder
 */
public interface Encoder {
    /**
     * [SerializersModule] instance available to this encoder.
     */
    public val serializersModule: SerializersModule

    /**
     * Marks that a non-`null` value follows.
     *
     * Null values are encoded either with [encodeNull]
     * or with [encodeNotNullMark] followed by one of the non-null values.
     */
    public fun encodeNotNullMark()

    /**
     * Encodes an absence of a value.
     */
    public fun encodeNull()

    /**
     * Encodes the primitive [boolean] value.
     */
    public fun encodeBoolean(value: Boolean)

    /**
     * Encodes the primitive [byte] value.
     */
    public fun encodeByte(value: Byte)

    /**
     * Encodes the primitive [short] value.
     */
    public fun encodeShort(value: Short)

    /**
     * Encodes the primitive [int] value.
     */
    public fun encodeInt(value: Int)

    /**
     * Encodes the primitive [long] value.
     */
    public fun encodeLong(value: Long)

    /**
     * Encodes the primitive [float] value.
     */
    public fun encodeFloat(value: Float)

    /**
     * Encodes the primitive [double] value.
     */
    public fun encodeDouble(value: Double)

    /**
     * Encodes the primitive [char] value.
     */
    public fun encodeChar(value: Char)

    /**
     * Encodes the string value.
     */
    public fun encodeString(value: String)

    /**
     * Encodes the enum value given by its [index] among the elements of [enumDescriptor].
     */
    public fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int)

    /**
     * Returns an encoder for the inline value described by [descriptor].
     */
    public fun encodeInline(descriptor: SerialDescriptor): Encoder

    /**
     * Begins structured object -- a class, a map, a list, etc. -- described by [descriptor]
     * and returns the [CompositeEncoder] that writes its elements.
     */
    public fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder

    /**
     * Begins a collection of [collectionSize] elements described by [descriptor]
     * and returns the [CompositeEncoder] that writes its elements.
     */
    public fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder

    /**
     * Encodes [value] using its [serializer].
     */
    public fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T)

    /**
     * Helper method to encode an optional [value] using the given [serializer].
     * If the serializer's descriptor is nullable, the value is passed to it as is.
     * Otherwise optional values are encoded either by calling [Encoder.encodeNull],
     * or by calling [Encoder.encodeNotNullMark] and encoding the [value] itself as normal serializable value.
     */
    @Suppress("UNCHECKED_CAST")
    public fun <T> encodeNullableSerializableValue(serializer: SerializationStrategy<T>, value: T?) {
        // A nullable serializer writes null itself, so the value is handed over unchanged; calling
        // encodeNull or encodeNotNullMark here as well would write the null marker twice.
        if (serializer.descriptor.isNullable) {
            // The cast only widens the type parameter to T?, and the descriptor's isNullable
            // reports that this serializer accepts null.
            encodeSerializableValue(serializer as SerializationStrategy<T?>, value)
            return
        }

        // For a non-nullable serializer, null never reaches it and is written as encodeNull, while
        // a non-null value is preceded by encodeNotNullMark so a decoder can tell the two cases
        // apart.
        if (value == null) encodeNull() else {
            encodeNotNullMark()
            // value is smart-cast to non-null here, matching the serializer's T.
            encodeSerializableValue(serializer, value)
        }
    }
}
