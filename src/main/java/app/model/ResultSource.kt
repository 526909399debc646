package app.model

/** Where the items of a [ResultBundle] come from, by [name]. */
class ResultSource(@JvmField val name: String)
