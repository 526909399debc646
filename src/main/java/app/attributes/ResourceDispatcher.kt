package app.attributes

/** What an interceptor hands back up the chain: the response it got or made. */
class ResourceDispatcher(@JvmField val delegate: NetworkResponse)
