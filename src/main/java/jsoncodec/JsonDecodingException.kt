package jsoncodec

import kotlinx.serialization.SerializationException

/** Input that is not valid JSON for the expected shape (the JSON decoder's error). */
class JsonDecodingException(message: String) : SerializationException(message)
