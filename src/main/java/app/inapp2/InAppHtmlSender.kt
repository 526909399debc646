/*
 * Loads every stored in-app campaign from the INAPP_V3 table. It keeps only those of HTML type and
 * passes the resulting set of their campaign ids to deleteInAppFiles on InAppFileManager.
 */
package app.inapp2

import android.content.Context
import android.database.Cursor
import app.columns.InAppColumns
import app.inapp3.InAppFileManager
import app.inapp4.CampaignRepositoryFactory
import app.mapper.CampaignMapper
import app.model.SdkInstance
import app.session.InAppType
import app.storage.QueryRequest as QueryParams

/**
 * Collects the ids of all the stored HTML in-apps and hands them to the in-app file manager.
 */
internal class InAppHtmlSender(
    private val context: Context,
    private val sdkInstance: SdkInstance
) {

    /**
     * The repository is fetched once, when the sender is built, and is reused by every call.
     */
    val store = CampaignRepositoryFactory.getRepository(context, sdkInstance)

    fun sendHtmlInApps() {
        sdkInstance.logger.log { "InAppHtmlSender sendHtmlInApps() : " }
        val localRepository = store.localRepository
        // Read all stored campaigns, newest and highest priority first; an error yields an empty list.
        var cursor: Cursor? = null
        // cursor is declared outside the try so that the finally block can close it even when
        // mapping the rows throws.
        val entities = try {
            cursor = localRepository.dataAccessor.dbAdapter.query(
                "INAPP_V3",
                QueryParams(
                    InAppColumns.ALL_COLUMNS,
                    null,
                    orderBy = "priority DESC, last_updated_time DESC"
                )
            )
            localRepository.marshallingHelper.campaignsFromCursor(cursor)
        } catch (e: Throwable) {
            localRepository.sdkInstance.logger.log(1, e) {
                "InAppHtmlSender sendHtmlInApps() : Failed to fetch the stored campaigns"
            }
            // On failure the id set becomes empty, and deleteInAppFiles is still called with it.
            emptyList()
        } finally {
            cursor?.close()
        }
        val campaigns = CampaignMapper.entitiesToCampaigns(entities)
            .filter {
                it.campaignInfo.type == InAppType.HTML
            }
        // toSet removes any duplicate ids, so the query's ordering plays no part in what is passed
        // on.
        val activeHtmlInAppsIds =
            campaigns.map {
                it.campaignInfo.campaignId
            }.toSet()
        InAppFileManager(context, sdkInstance).deleteInAppFiles(activeHtmlInAppsIds)
    }
}
