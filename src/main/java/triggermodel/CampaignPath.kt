package triggermodel

import org.json.JSONObject

/**
 * One node of a campaign's trigger path: an event with its attribute conditions, whether it is a
 * primary or a secondary node, whether the event must happen or must not, whether it has matched,
 * and the nodes that follow it.
 *
 * Callers read the same parts under a second set of names: [nodeType] (= [conditionType]),
 * [eventType] (= [executionStatus]), [hasNodeMatched] (= [hasConditionSatisfied]), [conditions]
 * (= [attributes]) and [children] (= [nextNodes]).
 */
class CampaignPath(
    @JvmField val eventName: String,
    @JvmField val attributes: JSONObject?,
    @JvmField val executionStatus: ExecutionStatus,
    @JvmField val conditionType: ConditionType,
    @JvmField var hasConditionSatisfied: Boolean,
    @JvmField val nextNodes: MutableSet<CampaignPath>
) {
    val nodeType: ConditionType get() = conditionType
    val eventType: ExecutionStatus get() = executionStatus
    val conditions: JSONObject? get() = attributes
    val children: MutableSet<CampaignPath> get() = nextNodes

    var hasNodeMatched: Boolean
        get() = hasConditionSatisfied
        set(value) {
            hasConditionSatisfied = value
        }

    override fun toString(): String =
        "CampaignPath(eventName='$eventName', attributes=$attributes, executionStatus=$executionStatus, " +
            "conditionType=$conditionType, hasConditionSatisfied=$hasConditionSatisfied, nextNodes=$nextNodes)"
}
