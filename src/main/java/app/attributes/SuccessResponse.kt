package app.attributes

import kotlinx.serialization.Serializable

/** A 2xx answer: [data] is the response body. */
@Serializable
class SuccessResponse(@JvmField val data: String, @JvmField val headers: Map<String, String> = emptyMap()) : NetworkResponse() {
    override fun toString(): String = "SuccessResponse(data=$data)"

    object SerializerHolder {
        @JvmField
        val instance = serializer()
    }
}
