/*
 * Turns request objects into kotlinx JsonObject bodies for network calls, one builder method per
 * request type. Each method fills a fresh mutable map of keys to JsonElement values and wraps it
 * in a JsonObject at the end. Optional sections are added only when their source data is present
 * or non-empty, so missing data leaves the key out rather than writing null. Query parameters
 * arrive as an org.json JSONObject and are converted with the toJson or toJsonNullable helpers.
 * The object holds no state, so the methods can be called in any order.
 */
package payloads

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonArray
import json.toJsonElement
import org.json.JSONObject
import app.inapp.network.ScreenRequest
import requests.TestDataRequest
import app.inapp.network.TrackEventRequest
import requests.UserRequest
import utils.toJson
import utils.toJsonNullable

object PayloadBuilder {

    /**
     * Builds the payload for a track event request.
     */
    fun buildTrackPayload(request: TrackEventRequest): JsonObject {
        // Keys are added only when their source data exists, so an absent section never appears as
        // a JSON null.
        val payload = mutableMapOf<String, JsonElement>()

        // When request.event is null the whole "event" key is skipped; otherwise its name, time
        // and attributes are nested under it.
        request.event?.let { event ->
            val eventPayload = mutableMapOf<String, JsonElement>()
            eventPayload["name"] = event.name.toJsonElement()
            eventPayload["time"] = event.time.toJsonElement()
            eventPayload["attributes"] = event.attributes.toJson()
            payload["event"] = JsonObject(eventPayload)
        }

        val identifiers = request.identifiers
        // An empty identifiers map is left out, while a non-empty one is wrapped as is, since its
        // values are already JsonElements.
        if (identifiers.attributes.isNotEmpty()) {
            payload["identifiers"] = JsonObject(identifiers.attributes)
        }

        // The cast requires queryParams.value to hold a JSONObject; any other type throws
        // ClassCastException and no payload is built.
        payload["query_params"] = (request.queryParams.value as JSONObject).toJson()

        // Null, empty and whitespace-only names are all dropped; for example "  " adds no
        // "screen_name" key.
        request.screenName.takeIf { !it.isNullOrBlank() }?.let {
            payload["screen_name"] = it.toJsonElement()
        }

        // A null list and an empty list both skip the "contexts" key, so the payload never holds
        // an empty array.
        request.contexts?.takeIf { it.isNotEmpty() }?.let { contexts ->
            val contextArray = contexts.map { it.toJsonElement() }
            payload["contexts"] = JsonArray(contextArray)
        }

        request.campaignContext?.let {
            payload["campaign_context"] = it.payload.toJson()
        }

        return JsonObject(payload)
    }

    /**
     * Builds the payload for a screen request.
     */
    fun buildScreenPayload(request: ScreenRequest): JsonObject {
        val payload = mutableMapOf<String, JsonElement>()

        payload["query_params"] = (request.queryParams.value as JSONObject).toJsonNullable()

        if (!request.screenName.isBlank()) {
            payload["screen_name"] = request.screenName.toJsonElement()
        }

        if (request.contexts.isNotEmpty()) {
            val contextArray = request.contexts.map { it.toJsonElement() }
            payload["contexts"] = JsonArray(contextArray)
        }

        val identifiers = request.identifiers
        if (identifiers.attributes.isNotEmpty()) {
            payload["identifiers"] = JsonObject(identifiers.attributes)
        }

        // Each campaign becomes an object with its id and, only when the campaign has a context, a
        // "campaign_context" entry.
        if (request.campaigns.isNotEmpty()) {
            val campaignsArray = request.campaigns.map { campaignData ->
                val campaignPayload = mutableMapOf<String, JsonElement>()
                campaignPayload["campaign_id"] = campaignData.campaign.id.toJsonElement()
                campaignData.campaign.campaignContext?.let {
                    campaignPayload["campaign_context"] = it.payload.toJsonNullable()
                }
                JsonObject(campaignPayload)
            }
            payload["campaigns"] = JsonArray(campaignsArray)
        }

        return JsonObject(payload)
    }

    /**
     * Builds the payload for a test data request.
     */
    fun buildTestPayload(request: TestDataRequest): JsonObject {
        val payload = mutableMapOf<String, JsonElement>()

        // Add query parameters
        payload["query_params"] = (request.queryParams.value as JSONObject).toJsonNullable()

        // Add test campaign info if present
        request.testCampaignInfo?.let { testInfo ->
            val testDataMap = mutableMapOf<String, JsonElement>()
            // The "test_data" object is built only when testCampaignInfo is non-null, and it
            // always holds both the id and the version.
            testDataMap["test_cid"] =
                testInfo.cid.toJson()
            testDataMap["test_inapp_version"] =
                testInfo.inappVersion.toJson()
            payload["test_data"] = JsonObject(testDataMap)
        }


        // Add user session attributes
        payload["user_session_attributes"] = request.userSessionAttributes

        // Add identifiers if present
        val identifiers = request.identifiers
        if (identifiers.attributes.isNotEmpty()) {
            payload["identifiers"] = JsonObject(identifiers.attributes)
        }

        return JsonObject(payload)
    }

    /**
     * Builds the payload for a user request.
     */
    fun buildUserPayload(request: UserRequest): JsonObject {
        // User attributes are copied first, so an attribute named "query_params" or "meta" is
        // overwritten by the two assignments below.
        val payload = mutableMapOf<String, JsonElement>()

        // Add user attributes directly as top-level entries
        request.userAttributes.attributes.forEach { (key, value) ->
            payload[key] = value
        }

        payload["query_params"] = request.queryParams
        payload["meta"] = request.meta
        return JsonObject(payload)
    }
}
