package triggerrepo

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.model.SdkInstance
import app.columns.CampaignColumns
import campaign.storage.CampaignMapper
import app.storage.StorageDatabase
import triggerentities.CampaignEntity
import triggermodel.CampaignModule

/**
 * The stored campaign paths of one instance, in the table TRIGGERED_CAMPAIGN_PATHS of the
 * instance's database. The path and the last primary event are stored encrypted by
 * [CampaignMapper].
 */
class LocalRepository(
    @JvmField val context: Context,
    @JvmField val sdkInstance: SdkInstance,
    @JvmField val dataAccessor: StorageDatabase
) {
    private val mapper = CampaignMapper(context, sdkInstance)

    private fun database(): SQLiteDatabase = dataAccessor.dbAdapter.databaseManager.openHelper.writableDatabase

    /** The stored rows of [module]. */
    fun getCampaignsForModule(module: CampaignModule): List<CampaignEntity> {
        val campaigns = ArrayList<CampaignEntity>()
        database().query(
            TABLE, CampaignColumns.triggerColumns, "module = ?", arrayOf(module.name), null, null, null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                try {
                    campaigns.add(mapper.fromCursor(cursor))
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) { "TriggerEvaluator_2.1.0_LocalRepositoryImpl getActiveCampaignsForModule() : " }
                }
            }
        }
        return campaigns
    }

    /** True when a row for [campaignId] is stored. */
    fun isCampaignPathExist(campaignId: String): Boolean =
        database().query(TABLE, arrayOf("campaign_id"), "campaign_id = ?", arrayOf(campaignId), null, null, null)
            .use { it.moveToFirst() }

    /** Stores [entity], replacing the row of its campaign if there is one. */
    fun saveCampaign(entity: CampaignEntity) {
        val values: ContentValues = mapper.toContentValues(entity)
        val database = database()
        if (database.update(TABLE, values, "campaign_id = ?", arrayOf(entity.campaignId)) == 0) {
            database.insert(TABLE, null, values)
        }
    }

    /** Rewrites the row of [entity]'s campaign; a campaign no longer stored (deleted) stays deleted. */
    fun updateCampaign(entity: CampaignEntity) {
        database().update(TABLE, mapper.toContentValues(entity), "campaign_id = ?", arrayOf(entity.campaignId))
    }

    fun updateExpiry(campaignId: String, expiryTime: Long) {
        val values = ContentValues()
        values.put("campaign_expiry_time", expiryTime)
        database().update(TABLE, values, "campaign_id = ?", arrayOf(campaignId))
    }

    fun deleteCampaign(campaignId: String) {
        database().delete(TABLE, "campaign_id = ?", arrayOf(campaignId))
    }

    private companion object {
        const val TABLE = "TRIGGERED_CAMPAIGN_PATHS"
    }
}
