package payloads

import kotlinx.serialization.json.JsonElement as AttributeValue
import kotlinx.serialization.json.JsonObject as InAppPayload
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
    fun buildTrackPayload(request: TrackEventRequest): InAppPayload {
        val payload = mutableMapOf<String, AttributeValue>()

        // The "event" object, holding name, time and attributes, is added only when request.event
        // is non-null.
        request.event?.let { event ->
            val eventPayload = mutableMapOf<String, AttributeValue>()
            eventPayload["name"] = event.name.toJsonElement()
            eventPayload["time"] = event.time.toJsonElement()
            eventPayload["attributes"] = event.attributes.toJson()
            payload["event"] = InAppPayload(eventPayload)
        }

        val identifiers = request.identifiers
        // identifiers is left out when it holds no attributes.
        if (identifiers.attributes.isNotEmpty()) {
            payload["identifiers"] = InAppPayload(identifiers.attributes)
        }

        // The cast throws ClassCastException if queryParams.value is not a JSONObject.
        payload["query_params"] = (request.queryParams.value as JSONObject).toJson()

        // Null or blank screen names are omitted rather than sent empty.
        request.screenName.takeIf { !it.isNullOrBlank() }?.let {
            payload["screen_name"] = it.toJsonElement()
        }

        // contexts is left out when null or empty, so the key never holds an empty array.
        request.contexts?.takeIf { it.isNotEmpty() }?.let { contexts ->
            val contextArray = contexts.map { it.toJsonElement() }
            payload["contexts"] = JsonArray(contextArray)
        }

        request.campaignContext?.let {
            payload["campaign_context"] = it.payload.toJson()
        }

        return InAppPayload(payload)
    }

    /**
     * Builds the payload for a screen request.
     */
    fun buildScreenPayload(request: ScreenRequest): InAppPayload {
        val payload = mutableMapOf<String, AttributeValue>()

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
            payload["identifiers"] = InAppPayload(identifiers.attributes)
        }

        // Each campaign becomes an object with campaign_id, plus campaign_context only when the
        // campaign has one.
        if (request.campaigns.isNotEmpty()) {
            val campaignsArray = request.campaigns.map { campaignData ->
                val campaignPayload = mutableMapOf<String, AttributeValue>()
                campaignPayload["campaign_id"] = campaignData.campaign.id.toJsonElement()
                campaignData.campaign.campaignContext?.let {
                    campaignPayload["campaign_context"] = it.payload.toJsonNullable()
                }
                InAppPayload(campaignPayload)
            }
            payload["campaigns"] = JsonArray(campaignsArray)
        }

        return InAppPayload(payload)
    }

    /**
     * Builds the payload for a test data request.
     */
    fun buildTestPayload(request: TestDataRequest): InAppPayload {
        val payload = mutableMapOf<String, AttributeValue>()

        // Add query parameters
        payload["query_params"] = (request.queryParams.value as JSONObject).toJsonNullable()

        // Add test campaign info if present
        request.testCampaignInfo?.let { testInfo ->
            val testDataMap = mutableMapOf<String, AttributeValue>()
            testDataMap["test_cid"] =
                testInfo.cid.toJson()
            testDataMap["test_inapp_version"] =
                testInfo.inappVersion.toJson()
            // test_data is present only when testCampaignInfo is non-null, and it always carries
            // both test_cid and test_inapp_version.
            payload["test_data"] = InAppPayload(testDataMap)
        }


        // Add user session attributes
        payload["user_session_attributes"] = request.userSessionAttributes

        // Add identifiers if present
        val identifiers = request.identifiers
        if (identifiers.attributes.isNotEmpty()) {
            payload["identifiers"] = InAppPayload(identifiers.attributes)
        }

        return InAppPayload(payload)
    }

    /**
     * Builds the payload for a user request.
     */
    fun buildUserPayload(request: UserRequest): InAppPayload {
        val payload = mutableMapOf<String, AttributeValue>()

        // Add user attributes directly as top-level entries
        request.userAttributes.attributes.forEach { (key, value) ->
            payload[key] = value
        }

        // query_params and meta are written after the user attributes, so a user attribute with
        // either key is overwritten.
        payload["query_params"] = request.queryParams
        payload["meta"] = request.meta
        return InAppPayload(payload)
    }
}
