/*
 * Connects the inbox to the module system: it reports the module's info, deletes stored messages
 * for an SDK instance, and copies messages into the core database during migration. Clearing
 * reaches the storage through the per-app instance registry. Migration reads rows from writer with
 * a cursor and inserts re-marshalled rows through coreWriter.
 */
package app.inbox

import app.columns.MessageColumns
import app.database.SqlReader
import app.marshalling.MarshallingHelper
import app.migration.DatabaseMigrationHelper
import app.module.ModuleHandler
import app.model.ModuleInfo
import app.model.SdkInstance
import app.storage.QueryRequest

import android.content.Context
import android.database.Cursor

internal class InboxHandlerImpl : ModuleHandler {

  override fun clearData(context: Context, sdkInstance: SdkInstance) {
    try {
      sdkInstance.logger.log { "InboxCore_4.1.0_InboxHandlerImpl clearData() : " }
      val controller = InboxInstanceRegistry
        .getInstance(context, sdkInstance).controller
      // The inner catch logs a failed delete through the controller's logger. The outer catch
      // covers failures while getting the controller from the registry.
      try {
        controller.storage.dbAdapter.database.delete("MESSAGES", null)
      } catch (throwable: Throwable) {
        controller.sdkInstance.logger.log(1, throwable) { "InboxCore_4.1.0 clearData() : failed to delete messages" }
      }
    } catch (throwable: Throwable) {
      sdkInstance.logger.log(1, throwable) { "InboxCore_4.1.0_InboxHandlerImpl clearData() : " }
    }
  }

  override fun getModuleInfo(): List<ModuleInfo> {
    return listOf(ModuleInfo("inbox-core", "4.1.0", false))
  }

  override fun onDatabaseMigration(
    context: Context,
    oldInstance: SdkInstance?,
    updatedInstance: SdkInstance,
    writer: SqlReader,
    coreWriter: SqlReader
  ) {
    val migrationHelper = DatabaseMigrationHelper(context, oldInstance, updatedInstance, writer, coreWriter)

    var cursor: Cursor? = null
    try {
      updatedInstance.logger.log(message = LogMessageSupplier(migrationHelper, 1))
      cursor = writer.query("MESSAGES", QueryRequest(MessageColumns.columns, null))
      // A null cursor or an empty table makes this false, so no rows are copied and only the
      // completion line is logged.
      if (cursor?.moveToFirst() == true) {
        do {
          val message = migrationHelper.mapper.readMessage(cursor)

          // Rows that readMessage maps to null are skipped rather than inserted.
          message?.let {
            updatedInstance.logger.log { "InboxCore_4.1.0_DatabaseMigrationHelper migrate() : migrating message" }
            val values = MarshallingHelper(migrationHelper.context, updatedInstance, 0).messageToContentValues(it)
            migrationHelper.coreWriter.database.insert("MESSAGES", values)
          }
        } while (cursor.moveToNext())
      }
      updatedInstance.logger.log { "InboxCore_4.1.0_DatabaseMigrationHelper migrate() : migration completed" }
    } catch (throwable: Throwable) {
      updatedInstance.logger.log(1, throwable) { "InboxCore_4.1.0_DatabaseMigrationHelper migrate() : " }
    } finally {
      // The cursor is closed whether the copy finished or threw.
      cursor?.close()
    }
  }
}
