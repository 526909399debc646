package app.trigger

/** The outcome of evaluating one campaign's path. */
internal enum class CampaignEvaluationResult {
    SUCCESS,
    CAMPAIGN_EXPIRED,
    SECONDARY_PATH_EXPIRED,
    PATH_NOT_COMPLETED
}
