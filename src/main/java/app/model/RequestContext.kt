package app.model

/** One item of a [ResultBundle]: the request it answers, by [id], and its data. */
class RequestContext(@JvmField val id: String, @JvmField val data: Any? = null)
