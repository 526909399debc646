package app.attributes

/** The HTTP method of a request to the SDK's backend. */
enum class RequestType { GET, POST, PUT, DELETE }
