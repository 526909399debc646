package app.database

import P7.p_2
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import g7.t_2
import l7.b_2

class SqlReader(context: Context, sdkInstance: t_2) {

    val writer: SqlWriter = SqlWriter(
        p_2(
            context, sdkInstance,
            if (sdkInstance.b.k.a.a) {
                "MOEInteractions_Encrypted"
            } else "MOEInteractions"
        )
    )

    fun query(table: String, request: b_2): Cursor? {
        try {
            val sqLiteDatabase = writer.helper.writableDatabase
            return sqLiteDatabase.query(
                table,
                request.a,
                request.b?.a,
                request.b?.b,
                request.c,
                request.d,
                request.e,
                if (request.f != -1) request.f.toString() else null
            )
        } catch (e: Throwable) {
            f7.g_2.a_2.a(1, e, null, { "query() : " }, 4)
        }

        // null means the query failed; a returned cursor must be closed by the caller.
        return null
    }

    fun count(table: String): Long {
        try {
            val sqLiteDatabase = writer.helper.readableDatabase
            return DatabaseUtils.queryNumEntries(sqLiteDatabase, table)
        } catch (e: Throwable) {
            f7.g_2.a_2.a(1, e, null, { "count() : " }, 4)
        }

        // -1 marks failure, since a real row count is never negative.
        return -1
    }
}
