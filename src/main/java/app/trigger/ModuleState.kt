/*
 * Holds one module's cached campaigns, the event-name to campaign-id indexes built from them,
 * evaluation progress and sync flag, all insertion ordered, with the evaluator that handles them.
 */
package app.trigger

import coremodel.DataPoint
import app.model.SdkInstance
import app.inapp4.TriggerEvaluator
import triggermodel.Campaign
import triggermodel.TriggerPoint

class ModuleState(
    val sdkInstance: SdkInstance,
    val triggerEvaluator: TriggerEvaluator,
) {
    val primaryEventCampaigns: LinkedHashMap<String, MutableSet<String>> = LinkedHashMap()

    val secondaryEventCampaigns: LinkedHashMap<String, MutableSet<String>> = LinkedHashMap()

    val campaigns: LinkedHashMap<String, Campaign> = LinkedHashMap()

    val primaryEvents: LinkedHashSet<DataPoint> = LinkedHashSet()

    val triggerStates: LinkedHashMap<String, TriggerPoint?> = LinkedHashMap()

    var isSynced: Boolean = false
}
