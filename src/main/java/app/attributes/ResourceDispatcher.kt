package app.attributes

/** What an interceptor hands back up the chain: the response of the call. */
class ResourceDispatcher(@JvmField val delegate: NetworkResponse)
