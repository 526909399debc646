package core.rest.exception

/** A request that breaks the REST rules (such as a GET with a body). */
class InvalidRequestException(message: String) : Exception(message)
