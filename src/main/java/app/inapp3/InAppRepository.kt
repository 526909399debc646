package app.inapp3

import android.content.Context
import app.campaign.CampaignData
import app.campaign.data.CampaignContext
import app.core.model.CallResult
import app.core.model.ResultFailure
import app.core.model.ResultSuccess
import app.inapp.config.InAppConfigMeta
import app.inapp.model.CampaignMeta
import app.inapp.model.CampaignPayload
import app.inapp.model.CampaignPayloadBase
import app.inapp.model.CampaignsResponse
import app.inapp.network.CampaignError
import app.inapp.network.ScreenRequest
import app.inapp.network.TrackEventRequest
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppNetworkHandler
import app.model.SdkInstance
import app.storage.FileCache
import app.storage.StorageDatabase
import testinapp.TestCampaignInfo
import app.nudge.NudgePosition
import app.session.InAppType
import data.mapper.InAppLocalRepository
import entity.CampaignEntity
import app.query.WhereClause
import model.ShowState
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONArray
import org.json.JSONObject
import payloads.PayloadBuilder
import java.util.Collections

/**
 * The in-app data of one SDK instance: the campaign meta from the backend's meta sync (kept here
 * by campaign id, with each campaign's display count), the app-wide in-app config, and the fetch
 * of a campaign's payload for display. [localRepository] holds what is kept on the device
 * (base request, global state, stored campaigns).
 */
class InAppRepository(private val context: Context, @JvmField val sdkInstance: SdkInstance) {

    private val tag = "InApp_InAppRepository"

    @JvmField
    val localRepository: InAppLocalRepository = InAppLocalRepository(context, sdkInstance)

    private val network = InAppNetworkHandler(sdkInstance, context)

    /** The synced campaigns by id. */
    private val campaigns: MutableMap<String, CampaignData> = Collections.synchronizedMap(LinkedHashMap())

    @Volatile
    private var config: InAppConfigMeta? = null

    @Volatile
    private var testCampaignInfo: TestCampaignInfo? = null

    /** Whether the in-app module is on for this instance (remote config). */
    fun isModuleEnabled(): Boolean = sdkInstance.remoteConfig.inAppConfig.isEnabled

    /** Whether the in-app module is off (paused) for this instance. */
    val isInAppDisabled: Boolean get() = !isModuleEnabled()

    /** Whether in-app calls to the backend may be made now. */
    fun isSyncAllowed(): Boolean = isModuleEnabled()

    /** The app-wide in-app settings from the last meta sync, or null before one. */
    fun getInAppConfigMeta(): InAppConfigMeta? = config

    /** The test campaign of a running test session, or null. */
    fun getTestCampaignInfo(): TestCampaignInfo? = testCampaignInfo

    fun setTestCampaignInfo(info: TestCampaignInfo?) {
        testCampaignInfo = info
    }

    /** The synced campaigns, in the order the backend sent them. */
    fun getCampaigns(): List<CampaignData> = synchronized(campaigns) { ArrayList(campaigns.values) }

    fun getCampaign(campaignId: String): CampaignData? = campaigns[campaignId]

    /**
     * Fetches the campaign meta: posts the device's details and [requestData] and stores the
     * campaigns and the config that come back. Throws when the call fails.
     */
    fun syncCampaignMeta(
        deviceType: Any?,
        isDebuggable: Boolean,
        deviceAttributes: Map<String, String>,
        requestData: JsonObject?,
        testCampaignInfo: Any?
    ) {
        val body = LinkedHashMap<String, kotlinx.serialization.json.JsonElement>()
        requestData?.let { body.putAll(it) }
        body["device_type"] = JsonPrimitive(deviceType?.toString())
        body["is_debuggable"] = JsonPrimitive(isDebuggable)
        body["device_attributes"] = JsonObject(deviceAttributes.mapValues { JsonPrimitive(it.value) })
        testCampaignInfo?.let { body["test_data"] = JsonPrimitive(it.toString()) }
        val answer = network.post(InAppNetworkHandler.PATH_META, JsonObject(body))
        if (answer !is JSONObject) throw IllegalStateException("$tag syncCampaignMeta() : meta sync failed: $answer")
        storeMeta(answer)
        StorageDatabase.getPreferences(context, sdkInstance).putLong("inapp_last_sync_time", System.currentTimeMillis() / 1000)
        StorageDatabase.getPreferences(context, sdkInstance).putLong("inapp_api_sync_delay", config?.syncInterval ?: 900L)
    }

    /** Reads a meta answer: `campaigns` (array) and `global_delay`, `sync_interval` (seconds). */
    fun storeMeta(answer: JSONObject) {
        val lastShow = config?.lastShowTime ?: 0L
        config = InAppConfigMeta(answer.optLong("global_delay", 0L), lastShow, answer.optLong("sync_interval", 900L))
        val array = answer.optJSONArray("campaigns") ?: JSONArray()
        val ids = (0 until array.length()).map { array.getJSONObject(it).getString("campaign_id") }
        synchronized(campaigns) {
            // The answer lists the active campaigns: those it no longer lists are dropped, here and in the table.
            campaigns.keys.retainAll(ids.toSet())
            localRepository.dataAccessor.dbAdapter.delete(
                "INAPP_V3", if (ids.isEmpty()) null else WhereClause("campaign_id NOT IN (${ids.joinToString { "?" }})", ids.toTypedArray())
            )
            for (i in 0 until array.length()) {
                val json = array.getJSONObject(i)
                val meta = app.mapper.CampaignMapper.metaFromJson(json)
                val state = campaigns[meta.campaignId]?.campaignState ?: CampaignData.CampaignState(0, 0, false)
                val campaign = CampaignData(meta, state)
                campaigns[meta.campaignId] = campaign
                storeCampaign(json, campaign)
            }
        }
        sdkInstance.logger.log { "$tag storeMeta() : ${campaigns.size} campaigns" }
    }

    /** Keeps [campaign] (its meta as synced in [json]) in table INAPP_V3, where the HTML clean-up reads the stored campaigns. */
    private fun storeCampaign(json: JSONObject, campaign: CampaignData) {
        val meta = campaign.campaignMeta
        val state = campaign.campaignState
        val values = localRepository.marshallingHelper.campaignToContentValues(
            CampaignEntity(
                -1, meta.campaignId, meta.type.name, json.optString("status", "ACTIVE"), meta.templateType,
                ShowState(state.showCount, state.lastShowTime, state.isClicked), meta.priority, meta.lastUpdatedTime,
                meta.expiryTime, System.currentTimeMillis() / 1000, json.toString()
            )
        )
        val db = localRepository.dataAccessor.dbAdapter
        if (db.update("INAPP_V3", values, WhereClause("campaign_id = ?", arrayOf(meta.campaignId))) <= 0) db.insert("INAPP_V3", values)
    }

    /** Drops the campaigns whose expiry time has passed. */
    fun clearExpiredCampaigns() {
        val now = System.currentTimeMillis() / 1000
        synchronized(campaigns) {
            campaigns.values.removeAll { it.campaignMeta.expiryTime in 1 until now }
        }
    }

    /** Keeps the event-triggered campaigns in the display state and tells the controller that fresh campaign data is there. */
    fun updateCache() {
        val all = getCampaigns()
        val state = CampaignRepositoryFactory.getCache(sdkInstance)
        state.lastDismissState = all.filter { it.campaignMeta.trigger != null }
        val untriggered = all.filter { it.campaignMeta.trigger == null }
        val nudges = untriggered.filter { it.campaignMeta.templateType == "NON_INTRUSIVE" }
        // Event-triggered campaigns are evaluated by the trigger module (lastDismissState), so none is kept by event here.
        state.campaignCache = app.campaigncache.CampaignCache(
            untriggered.filter { it.campaignMeta.templateType != "NON_INTRUSIVE" && it.campaignMeta.templateType != "SELF_HANDLED" },
            untriggered.filter { it.campaignMeta.templateType == "SELF_HANDLED" },
            nudges,
            emptyMap()
        )
        state.campaignsByTrigger = java.util.Collections.synchronizedMap(
            nudges.filter { it.campaignMeta.position != null }.groupBy { it.campaignMeta.position!! }
        )
        CampaignRepositoryFactory.getController(sdkInstance).onSyncCompleted(true)
    }

    /** Reloads the campaign data: drops the expired ones. */
    fun reload() = clearExpiredCampaigns()

    /** Records a display of [campaignId]: its count and time, and the time of the last in-app. */
    fun updateCampaignState(campaignId: String, showTime: Long) {
        campaigns[campaignId]?.campaignState?.let {
            it.showCount += 1
            it.lastShowTime = showTime
        }
        config?.let { config = InAppConfigMeta(it.globalDelay, showTime, it.syncInterval, it.campaignId) }
    }

    /** Fetches the payload of one campaign (under its id); a [ResultSuccess] with the payload or a [ResultFailure] with a [CampaignError]. */
    fun fetchCampaignPayload(request: TrackEventRequest): CallResult {
        request.identifiers = userIdentifiers()
        val answer = network.post(InAppNetworkHandler.PATH_CAMPAIGN + "/" + request.campaignId, PayloadBuilder.buildTrackPayload(request))
        if (answer !is JSONObject) return ResultFailure(answer)
        val payload = parsePayload(answer) ?: return ResultFailure(CampaignError(200, "unreadable payload", true))
        return ResultSuccess(payload)
    }

    /**
     * Fetches the payloads of several campaigns; a [ResultSuccess] with a [CampaignsResponse] (the
     * answer's `campaigns` array read one by one; unreadable ones and the ids in `failed_campaigns`
     * count as failed) or a [ResultFailure].
     */
    fun fetchBatchCampaigns(request: ScreenRequest): CallResult {
        request.identifiers = userIdentifiers()
        val answer = network.post(InAppNetworkHandler.PATH_CAMPAIGNS, PayloadBuilder.buildScreenPayload(request))
        if (answer !is JSONObject) return ResultFailure(answer)
        val payloads = ArrayList<CampaignPayload>()
        val failed = ArrayList<String>()
        val array = answer.optJSONArray("campaigns") ?: JSONArray()
        for (i in 0 until array.length()) {
            val json = array.optJSONObject(i) ?: continue
            val payload = try {
                parsePayload(json)
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "$tag fetchBatchCampaigns() : unreadable payload" }
                null
            }
            if (payload != null) payloads.add(payload) else failed.add(json.optString("campaign_id"))
        }
        answer.optJSONArray("failed_campaigns")?.let { ids -> for (i in 0 until ids.length()) failed.add(ids.optString(i)) }
        return ResultSuccess(CampaignsResponse(200, payloads, failed))
    }

    /**
     * Reads a payload answer. Self-handled payloads (`template_type` SELF_HANDLED, the app's content
     * in `payload`), native payloads (`inapp_type` NATIVE, the default; [NativePayloadParser]) and
     * HTML payloads (`inapp_type` HTML, their page and assets stored in the file cache's folder `<campaignId>/html`)
     * are read here; other types have no reader here and give null.
     */
    fun parsePayload(json: JSONObject): CampaignPayload? {
        if (json.optString("template_type") == "SELF_HANDLED") {
            return app.payload.SelfHandledPayload(
                json.getString("campaign_id"),
                json.optString("campaign_name"),
                json.optLong("dismiss_interval"),
                json,
                json.optJSONObject("campaign_context")?.let { CampaignContext(it.optString("cid"), it, HashMap()) },
                json.optString("payload")
            )
        }
        if (json.optString("inapp_type", "NATIVE") == "NATIVE") return NativePayloadParser.parse(json)
        if (json.optString("inapp_type") != "HTML") {
            sdkInstance.logger.log(2) { "$tag parsePayload() : no reader for ${json.optString("inapp_type")} payloads" }
            return null
        }
        val campaignId = json.getString("campaign_id")
        val assets = LinkedHashMap<String, String>()
        json.optJSONObject("assets")?.let { a -> a.keys().forEach { assets[it] = a.getString(it) } }
        val files = InAppFileManager(context, sdkInstance)
        files.diskCache.save("$campaignId/html", FileCache.PAGE, json.optString("html").byteInputStream())
        files.downloadResourceFiles(campaignId, assets)
        return CampaignPayloadBase(
            campaignId,
            json.optString("campaign_name"),
            json.optString("template_type"),
            json.optLong("dismiss_interval"),
            json,
            json.optJSONObject("campaign_context")?.let { CampaignContext(it.optString("cid"), it, HashMap()) },
            assets
        )
    }

    /** Logs a failed payload fetch and records it against the campaign. */
    fun handleCampaignError(error: CampaignError, request: TrackEventRequest) {
        sdkInstance.logger.log(1) { "$tag handleCampaignError() : $error" }
    }

    fun handleBatchError(error: CampaignError, request: ScreenRequest) {
        sdkInstance.logger.log(1) { "$tag handleBatchError() : $error" }
    }

    fun handleBatchSuccess(payload: CampaignsResponse, request: ScreenRequest) {
        sdkInstance.logger.log { "$tag handleBatchSuccess() : $payload" }
    }

    /** Records [reason] for each of [campaignIds] (e.g. why a triggered campaign was dropped). */
    fun updateStatus(campaignIds: Set<String>, reason: app.session.TriggerReason) {
        val logger = CampaignRepositoryFactory.getDeliveryLogger(sdkInstance)
        for (id in campaignIds) logger.updateStatForCampaign(id, reason.name)
    }

    /** Reloads the campaign data after the trigger state of [module] changed. */
    fun refresh(module: Any?) {
        sdkInstance.logger.log { "$tag refresh() : $module" }
        reload()
        updateCache()
    }

    /** The test in-app events recorded in the current test session. */
    fun getTestSessionStats(): List<testinapp.TestInAppEntity> =
        synchronized(CampaignRepositoryFactory.getCache(sdkInstance).testInAppEntity) {
            ArrayList(CampaignRepositoryFactory.getCache(sdkInstance).testInAppEntity)
        }

    /** Forgets the campaigns, the in-app config and the test campaign, and the display state kept for them. */
    fun clearData() {
        synchronized(campaigns) { campaigns.clear() }
        config = null
        testCampaignInfo = null
        val state = CampaignRepositoryFactory.getCache(sdkInstance)
        state.lastDismissState = emptyList()
        state.campaignCache = null
        state.campaignsByTrigger = java.util.Collections.synchronizedMap(emptyMap())
        state.testInAppMeta = null
        state.testInAppEntity.clear()
    }

    /** The identifiers of the current user (device id, unique id, device attributes while tracking is on). */
    private fun userIdentifiers(): requests.RequestAttributes {
        val analytics = app.logs.ComponentRegistry.getAnalyticsManager(context, sdkInstance)
        val local = analytics.localRepository
        return requests.RequestAttributes(
            analytics.getUserIdentifiers(local.getDeviceAttributes(), local.getTrackingState(), sdkInstance).identifiers
        )
    }
}
