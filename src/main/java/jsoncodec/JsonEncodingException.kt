package jsoncodec

import kotlinx.serialization.SerializationException

/** A value that cannot be written as JSON (the JSON encoder's error). */
class JsonEncodingException(message: String) : SerializationException(message)
