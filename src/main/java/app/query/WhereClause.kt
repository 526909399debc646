package app.query

/** The WHERE part of a query: [selection] with ? placeholders and their [selectionArgs]. */
class WhereClause(@JvmField val selection: String, @JvmField val selectionArgs: Array<String>)
