/*
 * Records a click on a campaign by copying campaign data and account meta from an existing event
 * and adding the action taken.
 */
package app.campaign.data

import app.inapp.actions.ActionData

class ClickData constructor(
    campaignEvent: CampaignEvent,
    val action: ActionData
) : CampaignEvent(campaignEvent.campaignData, campaignEvent.accountMeta) {

    override fun toString(): String {
        return "ClickData(accountMeta=$accountMeta, campaignData=$campaignData, action=$action)"
    }
}
