package app.database

import P7.p_2
import android.content.ContentValues

class SqlWriter(val helper: p_2) {

    fun insert(table: String, contentValue: ContentValues): Long {
        try {
            val sqLiteDatabase = helper.writableDatabase
            return sqLiteDatabase.insert(table, null, contentValue)
        } catch (e: Throwable) {
            f7.g_2.a_2.a(1, e, null, { "insert() : " }, 4)
        }

        // -1 marks failure, the same value SQLiteDatabase.insert returns when no row is inserted.
        return -1
    }

    fun delete(table: String, selectionArgs: D0.g_2<String, Array<String>>?): Int {
        try {
            val sqLiteDatabase = helper.writableDatabase
            // Without a selection pair, null where-clause and args delete every row in the table.
            return sqLiteDatabase.delete(table, selectionArgs?.a, selectionArgs?.b)
        } catch (e: Throwable) {
            f7.g_2.a_2.a(1, e, null, { "delete() : " }, 4)
        }

        return -1
    }
}
