package app.migration

import android.content.Context
import app.database.SqlReader
import app.marshalling.MarshallingHelper
import app.model.SdkInstance

/**
 * What a module needs to copy its tables when the SDK moves to a new database (e.g. to the
 * encrypted one): the old and the new instance, the old database ([writer]) and the new one
 * ([coreWriter]), and [mapper], which reads the old rows.
 */
class DatabaseMigrationHelper(
    @JvmField val context: Context,
    @JvmField val oldInstance: SdkInstance?,
    @JvmField val updatedInstance: SdkInstance,
    @JvmField val writer: SqlReader,
    @JvmField val coreWriter: SqlReader
) {
    /** Reads rows of the old database (its values decrypted with the old instance's settings). */
    @JvmField
    val mapper = MarshallingHelper(context, oldInstance ?: updatedInstance, 0)
}
