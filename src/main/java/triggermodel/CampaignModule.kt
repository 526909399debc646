package triggermodel

/** The SDK module whose campaigns the trigger evaluator evaluates. Stored by [name]. */
enum class CampaignModule {
    IN_APP
}
