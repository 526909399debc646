package requests

import kotlinx.serialization.json.JsonElement

/** The body of a user request: the user's attributes at top level, with query parameters and meta. */
class UserRequest(
    @JvmField val userAttributes: RequestAttributes,
    @JvmField val queryParams: JsonElement,
    @JvmField val meta: JsonElement,
)
