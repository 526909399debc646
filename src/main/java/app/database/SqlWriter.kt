package app.database

import P7.DatabaseHelper
import android.content.ContentValues
import app.logger.Logger2
import app.query.WhereClause

class SqlWriter(val helper: DatabaseHelper) {

    /** The SQLite helper, as the storage classes name it. */
    val openHelper: DatabaseHelper get() = helper

    fun insert(table: String, contentValue: ContentValues): Long {
        try {
            val sqLiteDatabase = helper.writableDatabase
            return sqLiteDatabase.insert(table, null, contentValue)
        } catch (e: Throwable) {
            Logger2.Companion.log(1, e, null, { "insert() : " }, 4)
        }

        // -1 marks failure, the same value SQLiteDatabase.insert returns when no row is inserted.
        return -1
    }

    fun delete(table: String, selectionArgs: WhereClause?): Int {
        try {
            val sqLiteDatabase = helper.writableDatabase
            // Without a where clause, null selection and args delete every row in the table.
            return sqLiteDatabase.delete(table, selectionArgs?.selection, selectionArgs?.selectionArgs)
        } catch (e: Throwable) {
            Logger2.Companion.log(1, e, null, { "delete() : " }, 4)
        }

        return -1
    }

    /** Updates the rows matching [whereClause] (every row when null); the count, or -1 on error. */
    fun update(table: String, contentValues: ContentValues, whereClause: WhereClause?): Int {
        try {
            return helper.writableDatabase.update(table, contentValues, whereClause?.selection, whereClause?.selectionArgs)
        } catch (e: Throwable) {
            Logger2.Companion.log(1, e, null, { "update() : " }, 4)
        }
        return -1
    }

    /** The SQLite helper, as the inbox DAO names it. */
    val dbHelper: DatabaseHelper get() = helper
}
