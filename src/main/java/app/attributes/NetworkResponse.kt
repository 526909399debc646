package app.attributes

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** The result of a REST call: [SuccessResponse] or [FailureResponse]. */
@Serializable
sealed interface NetworkResponse

/** A 2xx answer; [data] is the response body. */
@Serializable
data class SuccessResponse(val data: String) : NetworkResponse {
    object SerializerHolder {
        @JvmField
        val instance: KSerializer<SuccessResponse> = SuccessResponse.serializer()
    }
}

/**
 * Any other answer, or a call that failed locally (negative [errorCode]); [errorMessage] is the
 * response body or the reason.
 */
@Serializable
data class FailureResponse(
    val errorCode: Int,
    val errorMessage: String,
    val headers: Map<String, String>,
) : NetworkResponse {
    object SerializerHolder {
        @JvmField
        val instance: KSerializer<FailureResponse> = FailureResponse.serializer()
    }
}
