package requests

/** A value a request sends as it is (the query parameters, an org.json object). */
class RequestValue(@JvmField val value: Any)
