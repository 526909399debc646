package triggermodel

<<<<<<< HEAD
/** The SDK module whose campaigns the trigger evaluator checks; stored by name with each trigger path. */
=======
/** The SDK module whose campaigns the trigger evaluator evaluates. Stored by [name]. */
>>>>>>> helper-F
enum class CampaignModule {
    IN_APP
}
