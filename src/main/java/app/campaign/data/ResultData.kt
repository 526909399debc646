package app.campaign.data

import app.inapp.selfhandled.SelfHandledCampaignData

/** What the self-handled listener of an instance ([appId]) gets: the eligible self-handled campaigns, possibly none. */
open class ResultData(@JvmField val appId: String, @JvmField val campaigns: List<SelfHandledCampaignData>) {
    override fun toString(): String = "ResultData(appId=$appId, campaigns=$campaigns)"
}
