package triggermodel

/** Why a campaign's evaluation failed, as reported to the module that owns the campaign. */
enum class CampaignStatus {
    CAMPAIGN_EXPIRED,
    SECONDARY_PATH_TIME_EXPIRED
}
