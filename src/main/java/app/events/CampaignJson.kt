/*
 * Builds the JSON objects sent to Dart for in-app campaigns and campaign clicks. Both inAppToJson
 * and clickDataToJson produce a root with an "accountMeta" object and a "data" object. The data
 * object starts from campaignDataToJson's name, id and context payload. It then gets "platform"
 * set to "android" plus either the self-handled campaign block or the click's action block.
 * Account meta and key-value pairs are converted through JsonConverter.
 */
package app.events

import app.campaign.action.CustomActionData
import app.campaign.action.NavigationActionData
import app.campaign.data.CampaignData
import app.campaign.data.ClickData
import app.campaign.data.InAppCampaign
import app.logger.Logger2
import org.json.JSONArray
import org.json.JSONObject
import app.session2.AccountMeta

internal object CampaignJson {

    /**
     * A null campaign still yields a "data" key, holding an empty object, so the receiver always
     * finds it.
     */
    fun inAppToJson(accountMeta: AccountMeta, campaign: InAppCampaign?): JSONObject {
        val root = JSONObject().apply {
            put("accountMeta", JsonConverter.accountMetaToJson(accountMeta))
        }
        if (campaign != null) {
            root.put("data", campaignDataToJson(campaign.campaignData).apply {
                put("platform", "android")
                val sh = campaign.selfHandledCampaign
                put("selfHandled", JSONObject().apply {
                    put("payload", sh.payload)
                    put("dismissInterval", sh.dismissInterval)
                    put("displayRules", run {
                        val dr = sh.displayRules
                        JSONObject().apply {
                            put("screenName", dr.screenName)
                            // A null contexts or screenNames set becomes an empty array rather
                            // than a missing key; a set holding "a" and "b" becomes ["a","b"].
                            put("contexts", JSONArray().apply { dr.contexts?.forEach { put(it) } })
                            put("screenNames", JSONArray().apply { dr.screenNames?.forEach { put(it) } })
                        }
                    })
                })
            })
        } else {
            root.put("data", JSONObject())
        }
        return root
    }

    fun clickDataToJson(clickData: ClickData): JSONObject {
        val root = JSONObject().apply {
            put("accountMeta", JsonConverter.accountMetaToJson(clickData.accountMeta))
        }
        val data = campaignDataToJson(clickData.campaignData).apply {
            put("platform", "android")
            val action = clickData.action
            // Action type ordinal 2 is navigation, 7 is a custom action.
            when (action.type.ordinal) {
                2 -> {
                    put("actionType", "navigation")
                    // This cast assumes every action with ordinal 2 is a NavigationActionData; any
                    // other class here would throw ClassCastException out of this method.
                    val navigation = action as NavigationActionData
                    put("navigation", JSONObject().apply {
                        // The enum's toString is lowercased, so a value printing as ABC is sent as
                        // "abc".
                        put("navigationType", navigation.navigationType.toString().lowercase())
                        put("value", navigation.value)
                        put("kvPair", JsonConverter.kvPairToJson(navigation.kvPair))
                    })
                }
                7 -> {
                    put("actionType", "customAction")
                    val customAction = action as CustomActionData
                    put("customAction", JSONObject().apply {
                        put("kvPair", JsonConverter.kvPairToJson(customAction.kvPair))
                    })
                }
                else -> {
                    Logger2.log {
                        "clickDataToJson() : ${clickData.action.type} is not a supported action type"
                    }
                }
            }
        }
        root.put("data", data)
        return root
    }

    fun campaignDataToJson(campaignData: CampaignData): JSONObject = JSONObject().apply {
        put("campaignName", campaignData.campaignName)
        put("campaignId", campaignData.campaignId)
        // The context's payload is put as it is, not rebuilt field by field.
        put("campaignContext", campaignData.campaignContext.payload)
    }

}
