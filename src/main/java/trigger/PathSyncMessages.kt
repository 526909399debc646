/*
 * Each class is an Action whose invoke builds one log line of the campaign-path sync, so the text
 * is composed only when a logger calls it. Every line starts with the shared TAG and then the
 * evaluator's module. The texts name the sync's steps: the campaigns in the sync, one campaign's
 * inputs, a new path built and saved, an expiry changed, completion or failure.
 */
package trigger

import app.trigger.CampaignEvaluator
import functions.Action
import org.json.JSONObject

/** Log texts of the trigger-path sync (components/EventRunnable kind 5); [kind] picks the step's text. */
private const val TAG = "TriggerEvaluator_CampaignEvaluator syncCampaignPaths() :"

/**
 * Logs one campaign's inputs; the trigger JSON is printed whole through its toString.
 */
class PathLogMessage(
    private val evaluator: CampaignEvaluator,
    private val campaignId: String,
    private val triggerJson: JSONObject,
    private val expiryTime: Long
) : Action {
    override fun invoke(): Any = "$TAG module: ${evaluator.module} campaign: $campaignId expiry: $expiryTime trigger: $triggerJson"
}

class NewPathMessage(private val evaluator: CampaignEvaluator, private val kind: Int) : Action {
    override fun invoke(): Any = "$TAG module: ${evaluator.module} new campaign, building its path"
}

class PathSavedMessage(private val evaluator: CampaignEvaluator, private val kind: Int) : Action {
    override fun invoke(): Any = "$TAG module: ${evaluator.module} campaign path saved"
}

/**
 * Unlike the step messages beside it, this text names the campaign id.
 */
class PathUpdateMessage(private val evaluator: CampaignEvaluator, private val campaignId: String, private val kind: Int) : Action {
    override fun invoke(): Any = "$TAG module: ${evaluator.module} campaign $campaignId exists with another expiry, updating it"
}

class SyncDoneMessage(private val evaluator: CampaignEvaluator, private val kind: Int) : Action {
    override fun invoke(): Any = "$TAG module: ${evaluator.module} all campaign paths processed"
}

/**
 * The ids print in Kotlin's list form, e.g. listOf("c1", "c2") shows as [c1, c2].
 */
class CampaignListMessage(private val evaluator: CampaignEvaluator, private val campaignIds: List<String>, private val kind: Int) : Action {
    override fun invoke(): Any = "$TAG module: ${evaluator.module} campaigns in this sync: $campaignIds"
}

class SyncErrorMessage(private val evaluator: CampaignEvaluator, private val kind: Int) : Action {
    override fun invoke(): Any = "$TAG module: ${evaluator.module} failed"
}
