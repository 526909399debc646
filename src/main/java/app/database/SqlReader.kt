/*
 * Reads one SQLite database and forwards inserts, updates and deletes to the SqlWriter built on
 * the same helper, so both sides work on a single database. Every read logs and swallows any
 * Throwable and returns null or -1 instead, as the writer does for writes.
 */
package app.database

import P7.DatabaseHelper
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import app.logger.Logger2
import app.query.WhereClause
import app.model.SdkInstance
import app.storage.QueryRequest

class SqlReader(context: Context, sdkInstance: SdkInstance) {

    /**
     * The database name depends on whether storage encryption is enabled, so encrypted and plain
     * data are kept in separate database files.
     */
    @JvmField val writer: SqlWriter = SqlWriter(
        DatabaseHelper(
            context, sdkInstance,
            if (sdkInstance.initConfig.storageSecurityConfig.storageEncryptionConfig.isEncryptionEnabled) {
                "MOEInteractions_Encrypted"
            } else "MOEInteractions"
        )
    )

    /** The writing side, as the storage classes name it. */
    val database: SqlWriter get() = writer

    /**
     * A limit of -1 means no LIMIT: limit 20 passes "20", while -1 passes null. A null where
     * clause selects every row. Returns null on failure, and callers close any cursor returned.
     */
    fun query(table: String, request: QueryRequest): Cursor? {
        try {
            val sqLiteDatabase = writer.helper.writableDatabase
            return sqLiteDatabase.query(
                table,
                request.projection,
                request.whereClause?.selection,
                request.whereClause?.selectionArgs,
                request.groupBy,
                request.having,
                request.orderBy,
                if (request.limit != -1) request.limit.toString() else null
            )
        } catch (e: Throwable) {
            Logger2.Companion.log(1, e, null, { "query() : " }, 4)
        }

        return null
    }

    /**
     * Counts every row of table. A result of -1 marks a failure, such as a missing table, not a
     * size.
     */
    fun count(table: String): Long {
        try {
            val sqLiteDatabase = writer.helper.readableDatabase
            return DatabaseUtils.queryNumEntries(sqLiteDatabase, table)
        } catch (e: Throwable) {
            Logger2.Companion.log(1, e, null, { "count() : " }, 4)
        }

        return -1
    }

    /** [count] under the name the repositories use. */
    fun queryNumEntries(table: String): Long = count(table)

    fun insert(table: String, contentValues: ContentValues): Long = writer.insert(table, contentValues)

    fun update(table: String, contentValues: ContentValues, whereClause: WhereClause?): Int =
        writer.update(table, contentValues, whereClause)

    fun delete(table: String, whereClause: WhereClause?): Int = writer.delete(table, whereClause)

    /** The writing side with its SQLite helper, as the trigger evaluator's storage names it. */
    val databaseManager: SqlWriter get() = writer
}
