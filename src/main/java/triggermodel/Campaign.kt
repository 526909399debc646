package triggermodel

import coremodel.DataPoint

/**
 * A campaign as the trigger evaluator keeps it: its module and id, its expiry time, the root nodes
 * of its trigger path, when the current primary event happened (-1 when none is pending), how long
 * the secondary events may take after it (-1 when the path has no wait time) and the primary event
 * that started the current attempt.
 *
 * Callers read the same parts under other names: [id] (= [campaignId]), [expiryTime]
 * (= [campaignExpiryTime]), [paths], [path] and [triggerNodes] (= [triggerPaths]), [triggerTime]
 * (= [primaryEventTime]), [waitTime], [waitPeriod] and [expiryDuration]
 * (= [allowedDurationForSecondaryCondition]), [primaryEvent] (= [lastPrimaryEvent]).
 */
class Campaign(
    @JvmField val module: CampaignModule,
    @JvmField val campaignId: String,
    @JvmField var campaignExpiryTime: Long,
    @JvmField val triggerPaths: Set<CampaignPath>,
    @JvmField var primaryEventTime: Long,
    @JvmField val allowedDurationForSecondaryCondition: Long,
    @JvmField var lastPrimaryEvent: DataPoint?
) {
    val id: String get() = campaignId
    val paths: Set<CampaignPath> get() = triggerPaths
    val path: Set<CampaignPath> get() = triggerPaths
    val triggerNodes: Set<CampaignPath> get() = triggerPaths
    val triggerTime: Long get() = primaryEventTime
    val waitTime: Long get() = allowedDurationForSecondaryCondition
    val waitPeriod: Long get() = allowedDurationForSecondaryCondition
    val expiryDuration: Long get() = allowedDurationForSecondaryCondition

    var expiryTime: Long
        get() = campaignExpiryTime
        set(value) {
            campaignExpiryTime = value
        }

    var primaryEvent: DataPoint?
        get() = lastPrimaryEvent
        set(value) {
            lastPrimaryEvent = value
        }

    override fun toString(): String =
        "Campaign(module=$module, campaignId='$campaignId', campaignExpiryTime=$campaignExpiryTime, " +
            "triggerPaths=$triggerPaths, primaryEventTime=$primaryEventTime, " +
            "allowedDurationForSecondaryCondition=$allowedDurationForSecondaryCondition, lastPrimaryEvent=$lastPrimaryEvent)"
}
