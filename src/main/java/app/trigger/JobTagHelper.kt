package app.trigger

import app.model.SdkInstance

/** Names the scheduled evaluation job of a campaign, one per instance and campaign. */
internal object JobTagHelper {

    fun getTag(sdkInstance: SdkInstance, campaignId: String): String =
        "TRIGGER_EVALUATOR_" + sdkInstance.instanceMeta.instanceId + "_" + campaignId
}
