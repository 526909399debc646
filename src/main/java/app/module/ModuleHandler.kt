package app.module

import android.content.Context
import app.database.SqlReader
import app.logs.ModuleInfoProvider
import app.model.SdkInstance

/**
 * A module that keeps its own data: it reports its module info, clears its data for an instance
 * and copies its tables when the core moves an instance's data to a new database.
 */
interface ModuleHandler : ModuleInfoProvider {

    fun clearData(context: Context, sdkInstance: SdkInstance)

    fun onDatabaseMigration(
        context: Context,
        oldInstance: SdkInstance?,
        updatedInstance: SdkInstance,
        writer: SqlReader,
        coreWriter: SqlReader
    )
}
