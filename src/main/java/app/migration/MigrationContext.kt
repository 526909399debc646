package app.migration

import android.content.Context
import app.database.SqlReader
import app.model.SdkInstance
import campaign.storage.CampaignMapper

/**
 * What a module needs to copy its rows to a new database: a mapper that reads rows with the old
 * instance's keys, one that writes them with the current instance's keys, and the new database.
 */
class MigrationContext(
    @JvmField val context: Context,
    @JvmField val oldSdkInstance: SdkInstance,
    @JvmField val currentSdkInstance: SdkInstance,
    @JvmField val sourceDb: SqlReader,
    @JvmField val writer: SqlReader
) {
    @JvmField
    val sourceMapper: CampaignMapper = CampaignMapper(context, oldSdkInstance)

    @JvmField
    val targetMapper: CampaignMapper = CampaignMapper(context, currentSdkInstance)
}
