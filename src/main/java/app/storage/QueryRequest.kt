package app.storage

import app.query.WhereClause

/** The parts of an SQLite query on one table; a [limit] of -1 means no limit. */
class QueryRequest @JvmOverloads constructor(
    @JvmField val projection: Array<String>?,
    @JvmField val whereClause: WhereClause?,
    @JvmField val groupBy: String? = null,
    @JvmField val having: String? = null,
    @JvmField val orderBy: String? = null,
    @JvmField val limit: Int = -1,
)
