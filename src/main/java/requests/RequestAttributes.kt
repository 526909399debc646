package requests

import kotlinx.serialization.json.JsonElement

/** Named JSON values a request sends as one object (identifiers, user attributes). */
class RequestAttributes(@JvmField val attributes: Map<String, JsonElement>)
