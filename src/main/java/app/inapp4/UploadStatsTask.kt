/*
 * Drains the delivery logger, packs each stat as an object of campaign_id, reason and time into a
 * "stats" array, and posts it to the stats path. An empty drain returns before any request is
 * made; any throwable is logged at level 1 and not rethrown.
 */
package app.inapp4

import android.content.Context
import app.model.SdkInstance
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the recorded delivery outcomes of the in-apps of [sdkInstance] to the backend's stats
 * path; when the call fails they are kept for the next upload.
 */
class UploadStatsTask(private val context: Context, private val sdkInstance: SdkInstance) : Runnable {

    private val tag = "InApp_UploadStatsTask"

    override fun run() {
        try {
            val logger = CampaignRepositoryFactory.getDeliveryLogger(sdkInstance)
            val stats = logger.drain()
            if (stats.isEmpty()) {
                sdkInstance.logger.log { "$tag run() : no stats to upload" }
                return
            }
            val array = JSONArray()
            for (stat in stats) {
                array.put(JSONObject().put("campaign_id", stat.campaignId).put("reason", stat.reason).put("time", stat.time))
            }
            // The org.json body is parsed again from its text into a kotlinx JsonObject, the type
            // that post takes here.
            val answer = InAppNetworkHandler(sdkInstance, context).post(
                InAppNetworkHandler.PATH_STATS,
                kotlinx.serialization.json.Json.parseToJsonElement(JSONObject().put("stats", array).toString())
                    as kotlinx.serialization.json.JsonObject
            )
            // Any answer that is not a JSONObject, null included, counts as a failure.
            if (answer !is JSONObject) {
                sdkInstance.logger.log(1) { "$tag run() : upload failed, keeping ${stats.size} stats" }
                // Index 0 keeps the returned stats ahead of any stat recorded since the drain.
                logger.stats.addAll(0, stats)
                return
            }
            sdkInstance.logger.log { "$tag run() : uploaded ${stats.size} stats" }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag run() : " }
        }
    }
}
