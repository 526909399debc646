package app.modules

import android.content.Context
import app.database.SqlReader
import app.logs.ModuleInfoProvider
import app.model.SdkInstance

/**
 * A module that the core loads by class name: it reports its module info and copies its tables
 * when the core moves an instance's data to a new database.
 */
interface Module : ModuleInfoProvider {

    fun onDatabaseMigration(
        context: Context,
        oldSdkInstance: SdkInstance,
        currentSdkInstance: SdkInstance,
        sourceDb: SqlReader,
        currentDb: SqlReader
    )
}
