package triggermodel

/** The SDK module whose campaigns the trigger evaluator checks; stored by name with each trigger path. */
enum class CampaignModule {
    IN_APP
}
