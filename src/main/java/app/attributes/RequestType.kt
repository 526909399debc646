package app.attributes

/** HTTP method of a [NetworkRequest]. */
enum class RequestType {
    GET,
    POST,
    PUT,
    DELETE,
}
