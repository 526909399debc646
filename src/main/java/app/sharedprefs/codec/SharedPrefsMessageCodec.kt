/*
 * Adds three custom types to a message codec, each written as a one-byte tag followed by its
 * payload. k writes the tag and then recurses on the payload. f matches the same tag and rebuilds
 * the object, and unknown tags and values are left to the superclass.
 */
package app.sharedprefs.codec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

@Suppress("ReturnCount", "CyclomaticComplexMethod")
class SharedPrefsMessageCodec : Ha.r_2() {
    override fun f(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            // An enum travels as its value number. A number that matches no entry reads back as
            // null.
            129.toByte() -> {
                (e(buffer) as Long?)?.let { enumAsLong ->
                    StringListLookupResultType.values().firstOrNull { it2 ->
                        it2.value == enumAsLong.toInt()
                    }
                }
            }

            130.toByte() -> {
                @Suppress("UNCHECKED_CAST")
                (e(buffer) as? List<Any?>)?.let {
                    // Fields are read by position, so this order must match what k writes: prefix
                    // first, then flag. A payload that is not a list yields null.
                    SharedPreferencesPigeonOptions(
                        prefix = it[0] as String?,
                        flag = it[1] as Boolean
                    )
                }
            }

            131.toByte() -> {
                @Suppress("UNCHECKED_CAST")
                (e(buffer) as? List<Any?>)?.let {
                    // The type element is cast directly, so it must arrive as the enum that the
                    // nested k call wrote under its own tag.
                    StringListLookupResult(
                        key = it[0] as String?,
                        type = it[1] as StringListLookupResultType
                    )
                }
            }

            else -> super.f(type, buffer)
        }
    }

    override fun k(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is StringListLookupResultType -> {
                stream.write(129)
                k(stream, value.value)
            }

            is SharedPreferencesPigeonOptions -> {
                stream.write(130)
                k(
                    stream,
                    listOf(
                        value.prefix,
                        value.flag
                    )
                )
            }

            is StringListLookupResult -> {
                stream.write(131)
                k(
                    stream,
                    listOf(
                        value.key,
                        value.type
                    )
                )
            }

            else -> super.k(stream, value)
        }
    }
}
