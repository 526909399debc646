package app.attributes

import kotlinx.serialization.Serializable

/** What a call to the SDK's backend gave: a success with its body, or a failure with its code. */
@Serializable
sealed class NetworkResponse
