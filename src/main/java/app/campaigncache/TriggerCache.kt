package app.campaigncache

/**
 * The event-triggered campaigns of one instance as the trigger evaluator sees them: the ids of
 * the campaigns each event name can trigger.
 */
class TriggerCache(@JvmField val campaignsByEvent: Map<String, Set<String>>) {
    override fun toString(): String = "TriggerCache(campaignsByEvent=$campaignsByEvent)"
}
