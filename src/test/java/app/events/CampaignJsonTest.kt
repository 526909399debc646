/*
 * Checks CampaignJson, which turns in-app campaign models and click data into JSON objects with an
 * accountMeta part and a data part. One CampaignData, with id c1 and a context payload, is shared
 * by every case. click wraps an ActionData in ClickData for that campaign and account. The tests
 * read back key names and values, so a renamed key fails a test.
 */
package app.events

import app.campaign.action.CustomActionData
import app.campaign.action.NavigationActionData
import app.campaign.data.CampaignContext
import app.campaign.data.CampaignData
import app.campaign.data.CampaignEvent
import app.campaign.data.ClickData
import app.campaign.data.InAppCampaign
import app.campaign.data.SelfHandledCampaign
import app.inapp.actions.ActionData
import app.actiontype.ActionType
import app.inapp.rules.DisplayRules
import app.session2.AccountMeta
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Campaigns and clicks as the JSON the plug-in hands to Dart. */
class CampaignJsonTest {

    private val account = AccountMeta("APP")
    private val campaign = CampaignData("c1", "Sale", CampaignContext("w", JSONObject().put("cid", "c1"), HashMap()))
    /**
     * Every click uses the same campaign and account, so only the action part differs between
     * cases.
     */
    private fun click(action: ActionData) = CampaignJson.clickDataToJson(ClickData(CampaignEvent(campaign, account), action))

    @Test fun selfHandledCampaignToJson() {
        // The rules have a null contexts set and the screen-name set {Cart}.
        val json = CampaignJson.inAppToJson(
            account,
            InAppCampaign(campaign, account, SelfHandledCampaign("{\"a\":1}", 30, DisplayRules("Home", null, setOf("Cart"))))
        )
        assertEquals("APP", json.getJSONObject("accountMeta").getString("appId"))
        val data = json.getJSONObject("data")
        assertEquals("c1", data.getString("campaignId"))
        assertEquals("Sale", data.getString("campaignName"))
        // campaignContext holds the context's JSON payload.
        assertEquals("c1", data.getJSONObject("campaignContext").getString("cid"))
        assertEquals("android", data.getString("platform"))
        val selfHandled = data.getJSONObject("selfHandled")
        assertEquals("{\"a\":1}", selfHandled.getString("payload"))
        assertEquals(30L, selfHandled.getLong("dismissInterval"))
        val rules = selfHandled.getJSONObject("displayRules")
        assertEquals("Home", rules.getString("screenName"))
        // A null contexts set is written as an empty array and not left out.
        assertEquals(0, rules.getJSONArray("contexts").length())
        assertEquals("Cart", rules.getJSONArray("screenNames").getString(0))
        // A null campaign still gives a data key, holding an empty object.
        assertEquals(0, CampaignJson.inAppToJson(account, null).getJSONObject("data").length())
    }

    @Test fun clickActionsByType() {
        // The navigation type is written in lower case, so DEEP_LINKING becomes deep_linking; the
        // value and the kvPair map go under navigation.
        val navigation = click(NavigationActionData(NavigationActionData.NavigationType.DEEP_LINKING, "app://x", mapOf("k" to "v")))
            .getJSONObject("data")
        assertEquals("navigation", navigation.getString("actionType"))
        val nav = navigation.getJSONObject("navigation")
        assertEquals("deep_linking", nav.getString("navigationType"))
        assertEquals("app://x", nav.getString("value"))
        assertEquals("v", nav.getJSONObject("kvPair").getString("k"))

        val custom = click(CustomActionData(mapOf("n" to 1))).getJSONObject("data")
        assertEquals("customAction", custom.getString("actionType"))
        // A custom action's map goes under customAction.kvPair, with the value's type kept, so n
        // reads back as the int 1.
        assertEquals(1, custom.getJSONObject("customAction").getJSONObject("kvPair").getInt("n"))

        val other = click(ActionData(ActionType.DISMISS)).getJSONObject("data")
        // An action that is neither navigation nor custom gets no actionType key, but it still
        // carries the campaign fields.
        assertFalse(other.has("actionType"))
        assertEquals("c1", other.getString("campaignId"))
    }
}
