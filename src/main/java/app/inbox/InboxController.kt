package app.inbox

import android.content.Context
import app.database.SqlReader
import app.model.SdkInstance
import app.storage.StorageDatabase

/**
 * The inbox of one SDK instance: its application [context], the instance and the instance's
 * [storage], built over the core database handed in as `storage`.
 */
internal class InboxController(
    @JvmField val context: Context,
    storage: SqlReader,
    @JvmField val sdkInstance: SdkInstance
) {
    @JvmField
    val storage = StorageDatabase(context, storage, sdkInstance)
}
