package app.attributes

import kotlinx.serialization.Serializable

/**
 * A failed call: the HTTP status, or a negative code when no answer arrived, with the error
 * body and the response headers.
 */
@Serializable
class FailureResponse(
    @JvmField val errorCode: Int,
    @JvmField val errorMessage: String,
    @JvmField val headers: Map<String, String> = emptyMap(),
) : NetworkResponse() {
    override fun toString(): String = "FailureResponse(errorCode=$errorCode, errorMessage=$errorMessage)"

    object SerializerHolder {
        @JvmField
        val instance = serializer()
    }
}
