/*
 * Turns JSON requests from Dart into SDK model objects: datapoints, push tokens, user attributes,
 * opt-out requests, push payloads and self-handled in-app callbacks. Each parser reads the
 * instance meta through JsonConverter.parseInstanceMeta and its fields from the "data" object.
 * Required keys are read with the get methods, so a missing or wrongly typed key throws
 * JSONException to the caller. Enum names are uppercased before valueOf, which throws
 * IllegalArgumentException on an unknown name. parseEventData instead catches failures per
 * attribute group, so one bad group does not drop the event.
 */
package app.events

import app.account.Properties as EventAttributes
import app.campaign.data.CampaignContext
import app.campaign.data.CampaignData
import app.campaign.data.InAppCampaign
import app.campaign.data.SelfHandledCampaign
import app.diagnostics.GeneralAttributesErrorMessage
import app.inapp.rules.DisplayRules
import app.logger.Logger2
import app.logging.messages.ModuleCampaignRepository
import app.messages.GeneralAttributesEmptyMessage
import app.pluginlog.LogContext
import app.push.PushService
import app.push.payload.PushPayload
import app.richpush.templates.DiagnosticMessage
import app.session2.AccountMeta
import app.session2.GeoLocation
import app.storage.CacheFileLambda
import app.storage.DateTimeAttributesEmptyMessage
import app.storage.LocationAttributesEmptyMessage
import app.support.DateParser
import app.support.ImageUtils
import app.support.JsonUtils
import org.json.JSONObject
import plugin.base.model.UserAttributeType as AttributeType
import plugin.base.model.CallbackType
import plugin.base.model.Datapoint
import plugin.base.model.OptOutRequest
import plugin.base.model.OptOutType
import plugin.base.model.SelfHandledInAppCallback
import plugin.base.model.UserAttribute

internal object EntityParser {

    fun parseEventData(root: JSONObject): Datapoint {
        val instanceMeta = JsonConverter.parseInstanceMeta(root)
        val data = root.getJSONObject("data")
        val eventName = data.getString("eventName")
        // A blank name such as "  " is rejected here, before any attributes are read.
        if (eventName.isNullOrBlank()) {
            throw IllegalStateException("Event name cannot be null or empty")
        }
        val userAttributesObj = data.optJSONObject("eventAttributes")
        val attrs = EventAttributes()
        // A missing or empty "eventAttributes" object leaves attrs empty and skips all three
        // groups without logging.
        if (userAttributesObj != null && userAttributesObj.length() != 0) {
            val generalAttributes = userAttributesObj.optJSONObject("generalAttributes")
            // Each group has its own try, so an exception in one group stops that group's
            // remaining keys but not the later groups; attributes already added stay in attrs.
            try {
                if (generalAttributes != null && generalAttributes.length() != 0) {
                    generalAttributes.keys().forEach { key ->
                        if (key != null && !key.isBlank()) {
                            // Values are handed to addAttribute as the raw JSON values; keys that
                            // are null or blank are skipped.
                            attrs.addAttribute(generalAttributes[key], key)
                        }
                    }
                } else {
                    LogContext.logger().log(message = GeneralAttributesEmptyMessage(this@EntityParser, 6))
                }
            } catch (e: Throwable) {
                Logger2.log(1, e, message = GeneralAttributesErrorMessage(this@EntityParser, 2))
            }
            val dateTimeAttributes = userAttributesObj.optJSONObject("dateTimeAttributes")
            try {
                if (dateTimeAttributes != null && dateTimeAttributes.length() != 0) {
                    dateTimeAttributes.keys().forEach {
                        if (it != null && !it.isBlank()) {
                            // A value that is not a string, or a date DateParser cannot parse,
                            // throws into the catch below and ends this group.
                            val dateTimeStr = dateTimeAttributes.getString(it)
                            if (!it.isBlank()) {
                                attrs.dateTimeAttributes[it] = DateParser.parseDate(dateTimeStr)
                            }
                        }
                    }
                } else {
                    LogContext.logger().log(message = DateTimeAttributesEmptyMessage(this@EntityParser, 4))
                }
            } catch (e: Throwable) {
                Logger2.log(1, e, message = DiagnosticMessage(this@EntityParser, 3))
            }
            val locationAttributes = userAttributesObj.optJSONObject("locationAttributes")
            try {
                if (locationAttributes != null && locationAttributes.length() != 0) {
                    locationAttributes.keys().forEach {
                        if (!it.isBlank()) {
                            // Each entry must be an object with numeric coordinates;
                            // {"home":{"latitude":12.9,"longitude":77.6}} adds a GeoLocation under
                            // "home".
                            val geoJson = locationAttributes.getJSONObject(it)
                            val geo = GeoLocation(
                                geoJson.getDouble("latitude"),
                                geoJson.getDouble("longitude")
                            )
                            attrs.addAttribute(geo, it)
                        }
                    }
                } else {
                    LogContext.logger().log(message = LocationAttributesEmptyMessage(this@EntityParser, 7))
                }
            } catch (throwable: Throwable) {
                LogContext.logger().log(1, throwable, message = CacheFileLambda(this@EntityParser, 6))
            }
        }
        // isInteractive is set only when the flag is true; otherwise it keeps whatever default
        // EventAttributes gives it.
        if (data.optBoolean("isNonInteractive", false)) {
            attrs.isInteractive = false
        }
        return Datapoint(instanceMeta, eventName, attrs)
    }

    fun parseTokenData(root: JSONObject): ModuleCampaignRepository {
        val data = root.getJSONObject("data")
        val instanceMeta = JsonConverter.parseInstanceMeta(root)
        val token = data.getString("token")
        // The service name is matched case-insensitively against PushService constants by
        // uppercasing it first; "abc" is looked up as "ABC".
        val pushService = PushService.valueOf(
            data.getString("service").uppercase()
        )
        return ModuleCampaignRepository(instanceMeta, token, pushService)
    }

    fun parseAttributeData(root: JSONObject): UserAttribute {
        val instanceMeta = JsonConverter.parseInstanceMeta(root)
        val data = root.getJSONObject("data")
        val attributeName = data.getString("attributeName")
        val attributeType = AttributeType.valueOf(
            data.getString("type").uppercase()
        )
        // STANDARD keeps the raw JSON value of whatever type it has, UNIQUE requires a string, and
        // LOCATION ignores "attributeValue" and reads "locationAttribute" instead.
        return when (attributeType) {
            AttributeType.STANDARD -> {
                val value = data.get("attributeValue")
                UserAttribute(instanceMeta, attributeName, value, attributeType)
            }
            AttributeType.UNIQUE -> {
                val value = data.getString("attributeValue")
                UserAttribute(instanceMeta, attributeName, value, attributeType)
            }
            AttributeType.LOCATION -> {
                val loc = data.getJSONObject("locationAttribute")
                val geo = GeoLocation(
                    loc.getDouble("latitude"),
                    loc.getDouble("longitude")
                )
                UserAttribute(instanceMeta, attributeName, geo, attributeType)
            }
        }
    }

    fun parseStatusData(root: JSONObject): OptOutRequest {
        val data = root.getJSONObject("data")
        val instanceMeta = JsonConverter.parseInstanceMeta(root)
        val optOutType = OptOutType.valueOf(
            data.getString("type").uppercase()
        )
        // The state is required; a missing key throws rather than defaulting.
        val state = data.getBoolean("state")
        return OptOutRequest(instanceMeta, optOutType, state)
    }

    fun parsePushData(root: JSONObject): PushPayload {
        val data = root.getJSONObject("data")
        val rawPayload = data.getJSONObject("payload")
        val map = mutableMapOf<String, String>().apply {
            // Every payload value is read as a string, and a missing or non-coercible value throws
            // for the whole payload.
            for (key in rawPayload.keys()) put(key, rawPayload.getString(key))
        }
        // toMap gives PushPayload a read-only copy of the built map.
        val payload = map.toMap()
        val pushService = PushService.valueOf(
            data.getString("service").uppercase()
        )
        return PushPayload().apply {
            this.payload = payload
            this.pushService = pushService
        }
    }

    /**
     * Rebuilds an InAppCampaign from the same keys inAppToJson writes: campaignId, campaignName,
     * campaignContext and selfHandled with payload, dismissInterval and displayRules. Unlike the
     * writer, this reader requires the contexts and screenNames arrays to be present.
     */
    fun parseCampaignData(root: JSONObject): SelfHandledInAppCallback {
        val data = root.getJSONObject("data")
        val instanceMeta = JsonConverter.parseInstanceMeta(root)
        val type = CallbackType.valueOf(
            data.getString("type").uppercase()
        )
        val campaignId = data.getString("campaignId")
        val campaignName = data.getString("campaignName")
        val campaignContext = data.getJSONObject("campaignContext")
        // The context object must carry a "cid" string; the whole object is also kept and turned
        // into a hash map by ImageUtils.toHashMap.
        val cid = campaignContext.getString("cid")
        val attrMap = ImageUtils.toHashMap(campaignContext)
        val campaignCtx = CampaignContext(cid, campaignContext, attrMap)
        val campaignData = CampaignData(campaignId, campaignName, campaignCtx)
        // The account meta is built from the instance meta's appId alone.
        val accountMeta = AccountMeta(instanceMeta.appId)
        val selfHandled = data.getJSONObject("selfHandled")
        val payload = selfHandled.getString("payload")
        val dismissInterval = selfHandled.getLong("dismissInterval")
        val displayRules = selfHandled.getJSONObject("displayRules")
        val screenName = displayRules.getString("screenName")
        val contexts = JsonUtils.toStringSet(displayRules.getJSONArray("contexts"))
        val screenNames = JsonUtils.toStringSet(displayRules.getJSONArray("screenNames"))
        val selfHandledCampaign = SelfHandledCampaign(
            payload,
            dismissInterval,
            DisplayRules(screenName, contexts, screenNames)
        )
        val inAppCampaign = InAppCampaign(
            campaignData,
            accountMeta,
            selfHandledCampaign
        )
        // widgetId is optional and is -1 when absent.
        val widgetId = data.optInt("widgetId", -1)
        return SelfHandledInAppCallback(instanceMeta, type, inAppCampaign, widgetId)
    }
}
