package app.model

/** Settings that a [ResultBundle] was made with, as key-value pairs. */
class ResultSettings(@JvmField val values: Map<String, Any?> = emptyMap())
