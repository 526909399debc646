/*
 * Exercises SqlReader's insert, count, query, update and delete on the DATAPOINTS table of a
 * per-app database, and what it returns on a table that does not exist. Each reader is built from
 * a new SdkInstance whose config picks plain or encrypted storage, and that choice decides which
 * database file is opened. Failures come back as -1, or as null for query, and not as exceptions.
 */
package app.database

import android.content.ContentValues
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.model.SdkInstance
import app.query.WhereClause
import app.storage.QueryRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rows in and out of the SDK database; -1 (or null) when a statement fails. */
@RunWith(RobolectricTestRunner::class)
class SqlAccessTest {

    private val context get() = RuntimeEnvironment.getApplication()

    private fun reader(appId: String, encrypted: Boolean = false): SqlReader {
        val config = SdkConfig(appId)
        // Encryption is set on the config before the SdkInstance and the reader are made from it.
        config.storageSecurityConfig = app.activities.StorageSecurityConfig(app.activities.StorageEncryptionConfig(encrypted))
        return SqlReader(context, SdkInstance(SdkCredentials(appId, false), config, SdkDefaults.create()))
    }

    /**
     * A DATAPOINTS row with its gtime and details columns.
     */
    private fun row(time: Long, details: String) = ContentValues().apply { put("gtime", time); put("details", details) }

    @Test fun rowsAreWrittenReadCountedAndDeleted() {
        val db = reader("SQL_APP")
        val first = db.insert("DATAPOINTS", row(2, "b"))
        val second = db.insert("DATAPOINTS", row(1, "a"))
        // Insert returns the new row id, which rises with each insert.
        assertTrue(first > 0 && second > first)
        assertEquals(2L, db.count("DATAPOINTS"))
        // Ordering by gtime ASC with limit 1 returns the row inserted second, whose gtime is 1;
        // column 2 of the projection is details.
        db.query("DATAPOINTS", QueryRequest(arrayOf("_id", "gtime", "details"), null, orderBy = "gtime ASC", limit = 1))!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("a", it.getString(2))
        }
        // The where arguments bind to the placeholders in order, so exactly the first row changes
        // to c.
        assertEquals(1, db.update("DATAPOINTS", row(3, "c"), WhereClause("_id = ?", arrayOf(first.toString()))))
        assertEquals(1, db.delete("DATAPOINTS", WhereClause("details = ?", arrayOf("c"))))
        // A null where clause deletes all rows that are left, one here.
        assertEquals(1, db.delete("DATAPOINTS", null))
        assertEquals(0L, db.count("DATAPOINTS"))
    }

    @Test fun failuresGiveMinusOneAndEncryptionUsesItsOwnDatabase() {
        val db = reader("SQL_ERR")
        assertEquals(-1L, db.insert("NO_SUCH_TABLE", row(1, "x")))
        assertEquals(-1L, db.count("NO_SUCH_TABLE"))
        assertEquals(-1, db.delete("NO_SUCH_TABLE", null))
        assertEquals(-1, db.update("NO_SUCH_TABLE", row(1, "x"), null))
        assertNull(db.query("NO_SUCH_TABLE", QueryRequest(null, null)))

        reader("SQL_ENC", encrypted = true).insert("DATAPOINTS", row(1, "x"))
        // An encrypted config writes to a separate database file with its own name prefix.
        assertTrue(context.databaseList().any { it.startsWith("MOEInteractions_Encrypted") })
    }
}
