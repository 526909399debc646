/*
 * Matches tracked events against the trigger paths of one campaign module's campaigns and acts on
 * the outcome. onEventPerformed is the entry point. Before the module is synced it only queues the
 * event. Afterwards it runs evaluatePrimaryEvent and then evaluateSecondaryEvent, which set
 * hasNodeMatched flags on the campaigns' node trees and call evaluateCampaign to walk each tree
 * for a completed path. A completed path resets the campaign and is passed to the repository as
 * trigger data, while an unfinished path holding a HAS_NOT_EXECUTED node schedules a delayed
 * CampaignEvaluationWorker job tagged per campaign. The module cache from CacheRegistry is the
 * shared state, and processPendingEvaluations resubmits whatever was queued before the sync.
 */
package app.trigger

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.attributes.ConditionManager as CampaignPathEvaluator
import app.compat.bridge.ReferrerHandler as ConditionEvaluator
import app.executor.SdkTask
import app.logger.Logger2 as Logger
import app.model.SdkInstance
import components.EventRunnable
import coremodel.DataPoint as Event
import triggererrors.ModuleNotFoundException as ModuleNotInitializedException
import triggermodel.Campaign
import triggermodel.CampaignModule
import triggermodel.CampaignPath as TriggerNode
import triggermodel.CampaignStatus as CampaignFailureReason
import triggermodel.ConditionType as NodeType
import triggermodel.Event as TriggerEvent
import triggermodel.ExecutionStatus as NodeEventType
import triggermodel.TriggerPathItem
import triggermodel.TriggerPoint
import java.util.Stack
import java.util.concurrent.TimeUnit

/**
 * Class responsible for processing the trigger events performed by the user. A campaign is matched
 * for the event.
 *
 * @see CampaignEvaluationWorker
 * **/
class CampaignEvaluator(
    val context: Context,
    val sdkInstance: SdkInstance,
    @JvmField val module: CampaignModule,
) {
    /**
     * Per-instance module cache from CacheRegistry. Its modules map holds each module's campaigns,
     * its event-to-campaign indexes and its pending events. Methods that read modules[module]
     * throw ModuleNotInitializedException when the entry is missing.
     */
    val repository: ModuleCacheManager = CacheRegistry.getModuleCacheManager(sdkInstance)
    private val lock = Any()

    /**
     * Removes a campaign from every place it is referenced: cancels its tagged jobs, drops its id
     * from both event indexes and from the campaign map of the module cache, and then deletes its
     * stored path rows. The exception for a missing module entry comes only after the jobs are
     * already cancelled. Database failures are logged and not rethrown, so the caller returns
     * normally once the cache has been cleared.
     */
    @Throws(ModuleNotInitializedException::class)
    fun deleteCampaign(campaign: Campaign) {
        sdkInstance.logger.log {
            "deleteCampaign(): Deleting campaign: ${campaign.id}"
        }
        val tag = JobTagHelper.getTag(sdkInstance, campaign.id)
        // Uses the same per-campaign tag that evaluatePrimaryEvent puts on its scheduled
        // CampaignEvaluationWorker, so that job is cancelled as well.
        WorkManager.getInstance(context).cancelAllWorkByTag(tag)
        val campaignId = campaign.id
        repository.sdkInstance.logger.log {
            "deleteCampaign(): module: $module, campaignId: $campaignId"
        }
        val moduleCache = repository.modules[module] ?: throw ModuleNotInitializedException()
        moduleCache.sdkInstance.logger.log {
            "deleteCampaign(): removing campaign from cache: $campaignId"
        }
        // Each index maps an event name to a collection of campaign ids. The id is removed under
        // every name, because a campaign may be listed under several event names.
        for (campaignIds in moduleCache.primaryEventCampaigns.values) {
            campaignIds.remove(campaignId)
        }
        for (campaignIds in moduleCache.secondaryEventCampaigns.values) {
            campaignIds.remove(campaignId)
        }
        moduleCache.campaigns.remove(campaignId)
        val localRepository = CacheRegistry.getCampaignRepository(context, sdkInstance).localRepository
        try {
            localRepository.sdkInstance.logger.log {
                "deleteCampaign(): deleting stored paths of campaign: $campaignId"
            }
            val databaseManager = localRepository.dataAccessor.dbAdapter.databaseManager
            try {
                // Deletes every TRIGGERED_CAMPAIGN_PATHS row for this campaign. The id is bound to
                // the ? placeholder as an argument rather than spliced into the where clause.
                databaseManager.openHelper.writableDatabase.delete(
                    "TRIGGERED_CAMPAIGN_PATHS",
                    "campaign_id = ?",
                    arrayOf(campaignId)
                )
            } catch (t: Throwable) {
                Logger.print(1, t) { "delete(): " }
            }
        } catch (t: Throwable) {
            // The outer catch covers failures in reaching the database manager itself, before any
            // delete is attempted.
            localRepository.sdkInstance.logger.log(1, t) {
                "deleteCampaign(): failed to delete stored paths"
            }
        }
    }

    /**
     * Evaluates the path of the [campaign] for the given [triggerPoint] and updates or removes the
     * campaign according to the result. Returns true if the path has been completed.
     */
    @Throws(ModuleNotInitializedException::class)
    fun evaluateCampaign(campaign: Campaign, triggerPoint: TriggerPoint): Boolean {
        sdkInstance.logger.log {
            "evaluateCampaign(): campaign: ${campaign.id}, triggerPoint: $triggerPoint"
        }
        val conditionEvaluator = ConditionEvaluator(sdkInstance)
        sdkInstance.logger.log {
            "evaluateCampaign(): evaluating campaign ${campaign.id} for $triggerPoint"
        }
        // The checks run in order. The campaign's own expiryTime comes first, then the condition
        // evaluator, and only a live campaign has its tree walked. For example, an expiryTime
        // equal to the current millisecond already counts as expired, because the test is <=.
        val result = if (campaign.expiryTime <= System.currentTimeMillis()) {
            sdkInstance.logger.log { "evaluateCampaign(): campaign has expired" }
            CampaignEvaluationResult.CAMPAIGN_EXPIRED
        } else if (!conditionEvaluator.isCampaignExpired(campaign)) {
            val pathEvaluator = CampaignPathEvaluator(sdkInstance)
            val nodes = campaign.triggerNodes
            sdkInstance.logger.log { "evaluateCampaign(): checking path completion for $triggerPoint" }
            // Depth-first walk from the top-level nodes. A node's next nodes are pushed only when
            // the node counts as satisfied, and the walk stops at the first satisfied node with no
            // next nodes, which completes the path. An empty triggerNodes list therefore gives
            // PATH_NOT_COMPLETED.
            val stack = Stack<TriggerNode>()
            stack.addAll(nodes)
            var isPathCompleted = false
            while (stack.isNotEmpty()) {
                val node = stack.pop()
                val nextNodes = node.nextNodes
                when (node.nodeType) {
                    NodeType.PRIMARY -> {
                        sdkInstance.logger.log { "evaluateCampaign(): primary node" }
                        // A primary node counts as satisfied only after evaluatePrimaryEvent has
                        // set its hasNodeMatched flag.
                        if (!node.hasNodeMatched) {
                            sdkInstance.logger.log { "evaluateCampaign(): primary node not matched" }
                            continue
                        }
                        sdkInstance.logger.log { "evaluateCampaign(): primary node matched" }
                        if (nextNodes.isNotEmpty()) {
                            stack.addAll(nextNodes)
                            continue
                        }
                        sdkInstance.logger.log { "evaluateCampaign(): primary node is the last node" }
                    }
                    else -> {
                        sdkInstance.logger.log { "evaluateCampaign(): secondary node" }
                        when (node.eventType) {
                            // HAS_NOT_EXECUTED inverts the check. The node is satisfied only if
                            // its event has not matched and the evaluation comes from
                            // TriggerPoint.SCHEDULED_JOB. A negative step can therefore complete a
                            // path only from the delayed job and never on a live event.
                            NodeEventType.HAS_NOT_EXECUTED -> {
                                sdkInstance.logger.log { "evaluateCampaign(): node expects the event not to be executed" }
                                if (node.hasNodeMatched) {
                                    sdkInstance.logger.log { "evaluateCampaign(): event was executed" }
                                    continue
                                }
                                // Evaluations driven by an event stop at this node and leave the
                                // decision to the scheduled job.
                                if (triggerPoint != TriggerPoint.SCHEDULED_JOB) {
                                    continue
                                }
                                sdkInstance.logger.log { "evaluateCampaign(): evaluating from scheduled job" }
                                if (nextNodes.isNotEmpty()) {
                                    stack.addAll(nextNodes)
                                    continue
                                }
                                sdkInstance.logger.log { "evaluateCampaign(): secondary node is the last node" }
                            }
                            else -> {
                                // Any other execution status is a positive step and behaves like a
                                // primary node. It needs hasNodeMatched, which
                                // evaluateSecondaryEvent sets.
                                sdkInstance.logger.log { "evaluateCampaign(): node expects the event to be executed" }
                                if (!node.hasNodeMatched) {
                                    sdkInstance.logger.log { "evaluateCampaign(): secondary node not matched" }
                                    continue
                                }
                                sdkInstance.logger.log { "evaluateCampaign(): secondary node matched" }
                                if (nextNodes.isNotEmpty()) {
                                    stack.addAll(nextNodes)
                                    continue
                                }
                                sdkInstance.logger.log { "evaluateCampaign(): secondary node is the last node" }
                            }
                        }
                    }
                }
                // Reached only when a satisfied node has no next nodes, which is the end of a
                // path. Every other branch continues or skips.
                isPathCompleted = true
                break
            }
            if (isPathCompleted) {
                sdkInstance.logger.log { "evaluateCampaign(): path completed" }
                CampaignEvaluationResult.SUCCESS
            } else {
                sdkInstance.logger.log { "evaluateCampaign(): no completed path found" }
                sdkInstance.logger.log { "evaluateCampaign(): path not completed" }
                CampaignEvaluationResult.PATH_NOT_COMPLETED
            }
        } else {
            sdkInstance.logger.log { "evaluateCampaign(): secondary path has expired" }
            CampaignEvaluationResult.SECONDARY_PATH_EXPIRED
        }
        val campaignId = campaign.id
        // SUCCESS resets the node flags so the campaign can fire again. CAMPAIGN_EXPIRED deletes
        // the campaign through deleteCampaign, which may throw for a missing module entry, and
        // then reports the reason. SECONDARY_PATH_EXPIRED resets the campaign and reports.
        // PATH_NOT_COMPLETED leaves the flags in place for later events. Only SUCCESS returns
        // true.
        return when (result) {
            CampaignEvaluationResult.SUCCESS -> {
                sdkInstance.logger.log { "evaluateCampaign(): evaluation successful" }
                resetCampaign(campaign)
                true
            }
            CampaignEvaluationResult.CAMPAIGN_EXPIRED -> {
                sdkInstance.logger.log { "evaluateCampaign(): campaign expired, deleting it" }
                deleteCampaign(campaign)
                repository.updateSyncState(
                    module,
                    CampaignFailureReason.CAMPAIGN_EXPIRED,
                    setOf(campaignId)
                )
                false
            }
            CampaignEvaluationResult.SECONDARY_PATH_EXPIRED -> {
                sdkInstance.logger.log { "evaluateCampaign(): secondary path expired, resetting campaign" }
                resetCampaign(campaign)
                repository.updateSyncState(
                    module,
                    CampaignFailureReason.SECONDARY_PATH_TIME_EXPIRED,
                    setOf(campaignId)
                )
                false
            }
            CampaignEvaluationResult.PATH_NOT_COMPLETED -> {
                sdkInstance.logger.log { "evaluateCampaign(): path not completed" }
                false
            }
        }
    }

    /**
     * Evaluates the campaign with [campaignId], or queues the evaluation if the module is not
     * initialised yet.
     */
    fun evaluateCampaignById(campaignId: String, triggerPoint: TriggerPoint) {
        try {
            sdkInstance.logger.log {
                "evaluateCampaignById(): campaignId: $campaignId, triggerPoint: $triggerPoint"
            }
            // When the module is not synced, the campaign id and trigger point are stored with
            // putTriggerState. processPendingEvaluations later reads them back from
            // getTriggerStates and replays each one through this method.
            val isModuleInitialised = repository.isSynced(module)
            if (isModuleInitialised) {
                sdkInstance.logger.log { "evaluateCampaignById(): module initialised, evaluating" }
                val campaign = repository.getCampaign(module, campaignId)
                // An id with no cached campaign is skipped without logging. A completed path
                // passes the campaign's stored primary event to storeTriggerData as a single-entry
                // map, the same shape onEventPerformed uses for its successes.
                if (campaign != null && evaluateCampaign(campaign, triggerPoint)) {
                    sdkInstance.logger.log { "evaluateCampaignById(): evaluation successful" }
                    val primaryEvent = campaign.primaryEvent
                    if (primaryEvent != null) {
                        repository.storeTriggerData(module, mapOf(campaignId to primaryEvent))
                    }
                }
                sdkInstance.logger.log { "evaluateCampaignById(): completed" }
            } else {
                sdkInstance.logger.log { "evaluateCampaignById(): module not initialised, adding to pending" }
                repository.putTriggerState(module, campaignId, triggerPoint)
            }
        } catch (t: Throwable) {
            // Every failure is logged and swallowed here, including ModuleNotInitializedException
            // from evaluateCampaign, so callers never see an exception.
            sdkInstance.logger.log(1, t) { "evaluateCampaignById(): " }
        }
    }

    /**
     * Submits the evaluations of campaigns and events queued before the module was initialised.
     */
    fun processPendingEvaluations() {
        sdkInstance.logger.log { "processPendingEvaluations(): " }
        try {
            // toMap copies the stored states before the loop. Each evaluation is submitted as its
            // own SdkTask and is not run inline, so the loop only queues work.
            for ((campaignId, triggerPoint) in repository.getTriggerStates(module).toMap()) {
                sdkInstance.logger.log {
                    "processPendingEvaluations(): campaignId: $campaignId, triggerPoint: $triggerPoint"
                }
                sdkInstance.taskHandler.execute(
                    SdkTask("TAG_TRG_EVL_CAMPAIGN_EVALUATION", false) {
                        // Only evaluations queued with a trigger point are stored here; a null one is
                        // skipped.
                        if (triggerPoint != null) evaluateCampaignById(campaignId, triggerPoint)
                    }
                )
            }
            repository.sdkInstance.logger.log { "processPendingEvaluations(): pending events of module: $module" }
            // A missing module entry throws into the catch below. That also skips
            // clearTriggerData, even though the campaign evaluations above were already submitted.
            val moduleCache = repository.modules[module] ?: throw ModuleNotInitializedException()
            // The pending events are copied to a list, and each one goes through onEventPerformed
            // in its own task. onEventPerformed repeats the synced check before evaluating.
            for (event in moduleCache.primaryEvents.toList()) {
                sdkInstance.logger.log { "processPendingEvaluations(): event: $event" }
                sdkInstance.taskHandler.execute(
                    SdkTask("TAG_TRG_EVL_EVENT_EVALUATION", false) {
                        onEventPerformed(event)
                    }
                )
            }
            // Runs right after the tasks are submitted, not after they have run. Each task has
            // already captured its own campaign id, trigger point or event.
            repository.clearTriggerData(module)
            sdkInstance.logger.log { "processPendingEvaluations(): completed" }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "processPendingEvaluations(): " }
        }
    }

    /**
     * Evaluates the campaigns whose primary event is [triggerEvent]. Returns the campaigns whose path
     * was completed mapped to the primary event, and the campaigns whose event name matched.
     */
    @Throws(ModuleNotInitializedException::class)
    fun evaluatePrimaryEvent(
        event: Event,
        triggerEvent: TriggerEvent
    ): Pair<Map<String, Event>, Map<String, TriggerEvent>> {
        sdkInstance.logger.log { "evaluatePrimaryEvent(): " }
        // Insertion-ordered maps keep the results in index order, and onEventPerformed keeps that
        // order when it merges the primary and secondary results.
        val successCampaigns = LinkedHashMap<String, Event>()
        val matchedEventCampaigns = LinkedHashMap<String, TriggerEvent>()
        val pathEvaluator = CampaignPathEvaluator(sdkInstance)
        val eventName = triggerEvent.name
        repository.sdkInstance.logger.log {
            "evaluatePrimaryEvent(): module: $module, eventName: $eventName"
        }
        val moduleCache = repository.modules[module] ?: throw ModuleNotInitializedException()
        // Only campaigns indexed under this event name are considered. The list copy keeps the
        // loop stable if evaluateCampaign deletes an expired campaign, because deleteCampaign
        // removes ids from these index collections.
        val campaignIds = moduleCache.primaryEventCampaigns[eventName]?.toList() ?: emptyList()
        sdkInstance.logger.log { "evaluatePrimaryEvent(): campaigns for event: $campaignIds" }
        for (campaignId in campaignIds) {
            sdkInstance.logger.log { "evaluatePrimaryEvent(): campaignId: $campaignId" }
            // Ids without a cached campaign are skipped.
            val campaign = repository.getCampaign(module, campaignId) ?: continue
            val nodes = campaign.triggerNodes
            val evaluatorSdkInstance = pathEvaluator.sdkInstance
            evaluatorSdkInstance.logger.log { "evaluatePrimaryEvent(): matching primary nodes for $triggerEvent" }
            var hasNodeMatched = false
            var isEventNameMatched = false
            // Every top-level PRIMARY node is tested against the event. A pass sets hasNodeMatched
            // on the node object, so the flag persists on the cached campaign. A node with the
            // same event name whose conditions fail only puts the campaign in the test in-app
            // failure report. Deeper nodes are not examined here.
            for (node in nodes) {
                if (node.nodeType == NodeType.PRIMARY) {
                    val nodeEventName = node.eventName
                    if (pathEvaluator.conditionEvaluator.validateCampaign(triggerEvent, nodeEventName, node.conditions)) {
                        evaluatorSdkInstance.logger.log { "evaluatePrimaryEvent(): primary node matched" }
                        node.hasNodeMatched = true
                        hasNodeMatched = true
                    } else if (eventName == nodeEventName) {
                        evaluatorSdkInstance.logger.log { "evaluatePrimaryEvent(): event name matched but conditions did not" }
                        isEventNameMatched = true
                    }
                }
            }
            evaluatorSdkInstance.logger.log { "evaluatePrimaryEvent(): hasNodeMatched: $hasNodeMatched" }
            // A campaign can appear in both result maps when one primary node matched and another
            // with the same name failed its conditions. onEventPerformed later drops successes
            // from the failure report.
            if (isEventNameMatched) {
                matchedEventCampaigns[campaignId] = triggerEvent
            }
            if (hasNodeMatched) {
                sdkInstance.logger.log { "evaluatePrimaryEvent(): primary node matched, evaluating campaign" }
                // A completed path also resets the campaign inside evaluateCampaign, so the stored
                // path starts over.
                if (evaluateCampaign(campaign, TriggerPoint.EVENT_PERFORMED)) {
                    sdkInstance.logger.log { "evaluatePrimaryEvent(): campaign path completed" }
                    successCampaigns[campaignId] = event
                } else {
                    sdkInstance.logger.log { "evaluatePrimaryEvent(): campaign path not completed" }
                    sdkInstance.logger.log { "evaluatePrimaryEvent(): updating campaign state" }
                    val campaignRepository = CacheRegistry.getCampaignRepository(context, sdkInstance)
                    val nodeEvaluator = CampaignPathEvaluator(sdkInstance)
                    // On an unfinished path the campaign records when its primary step began and
                    // which event began it. evaluateSecondaryEvent later reports this stored event
                    // for the campaigns it completes.
                    campaign.primaryEventTime = System.currentTimeMillis()
                    campaign.primaryEvent = event
                    sdkInstance.logger.log { "evaluatePrimaryEvent(): resetting unmatched primary nodes for $triggerEvent" }
                    // Primary nodes that this event does not satisfy are cleared. Only nodes
                    // matched by the latest primary event stay set, even if an earlier event had
                    // matched them.
                    for (node in nodes) {
                        if (node.nodeType == NodeType.PRIMARY) {
                            val nodeEventName = node.eventName
                            if (!nodeEvaluator.conditionEvaluator.validateCampaign(triggerEvent, nodeEventName, node.conditions)) {
                                sdkInstance.logger.log { "evaluatePrimaryEvent(): primary node not matched" }
                                node.hasNodeMatched = false
                            }
                        }
                    }
                    // The guard keeps first() from throwing NoSuchElementException on an empty
                    // list. Only the next nodes of the first top-level node are passed to
                    // resetSatisfied.
                    if (nodes.isNotEmpty()) {
                        nodeEvaluator.resetSatisfied(nodes.first().nextNodes)
                    }
                    val nodeEvaluatorSdkInstance = nodeEvaluator.sdkInstance
                    nodeEvaluatorSdkInstance.logger.log { "evaluatePrimaryEvent(): looking for nodes to schedule" }
                    if (nodes.isNotEmpty()) {
                        // Depth-first search for the first HAS_NOT_EXECUTED node anywhere in the
                        // tree. Every child is pushed regardless of its match state. Finding such
                        // a node schedules one delayed job and ends the search, so each primary
                        // event schedules at most one job per campaign.
                        val stack = Stack<TriggerNode>()
                        stack.addAll(nodes)
                        while (true) {
                            if (stack.isEmpty()) {
                                nodeEvaluatorSdkInstance.logger.log { "evaluatePrimaryEvent(): no node to schedule" }
                                break
                            }
                            val node = stack.pop()
                            if (node.eventType == NodeEventType.HAS_NOT_EXECUTED) {
                                nodeEvaluatorSdkInstance.logger.log { "evaluatePrimaryEvent(): node needs scheduling" }
                                sdkInstance.logger.log { "evaluatePrimaryEvent(): scheduling evaluation job" }
                                val jobCampaignId = campaign.id
                                // waitTime is used as milliseconds. For example, 3600000 starts
                                // the job one hour after this primary event.
                                val delay = campaign.waitTime
                                sdkInstance.logger.log {
                                    "evaluatePrimaryEvent(): scheduling job for campaign $jobCampaignId after $delay ms"
                                }
                                try {
                                    sdkInstance.logger.log { "evaluatePrimaryEvent(): campaignId: $jobCampaignId" }
                                    // The worker receives three input keys: the campaign id, the
                                    // module's string form and the instance id.
                                    val inputData = Data.Builder()
                                        .putString("campaign_id", jobCampaignId)
                                        .putString("campaign_module", module.toString())
                                        .putString("moe_app_id", sdkInstance.instanceMeta.instanceId)
                                        .build()
                                    val workRequest = OneTimeWorkRequest.Builder(CampaignEvaluationWorker::class.java)
                                        .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                                        .addTag(JobTagHelper.getTag(sdkInstance, jobCampaignId))
                                        .setInputData(inputData)
                                        .build()
                                    // Unique work named by the campaign id with REPLACE replaces a
                                    // still-pending job for the same campaign. A repeated primary
                                    // event therefore restarts the wait instead of adding a second
                                    // job.
                                    WorkManager.getInstance(context).enqueueUniqueWork(
                                        jobCampaignId,
                                        ExistingWorkPolicy.REPLACE,
                                        workRequest
                                    )
                                } catch (t: Throwable) {
                                    // A scheduling failure is only logged. The campaign is still
                                    // stored below with its new primary event.
                                    sdkInstance.logger.log(1, t) { "evaluatePrimaryEvent(): scheduling failed" }
                                }
                                break
                            }
                            stack.addAll(node.nextNodes)
                        }
                    } else {
                        nodeEvaluatorSdkInstance.logger.log { "evaluatePrimaryEvent(): campaign has no nodes" }
                    }
                    // Writes the changed campaign back whether or not a job was scheduled. This
                    // stores the new primary event, its time and the node flags.
                    campaignRepository.updateCampaign(campaign)
                    sdkInstance.logger.log { "evaluatePrimaryEvent(): campaign state updated" }
                }
            }
        }
        return Pair(successCampaigns, matchedEventCampaigns)
    }

    /**
     * Evaluates the campaigns having [triggerEvent] as a secondary event. Returns the campaigns whose
     * path was completed mapped to their primary event, and the campaigns whose event name matched.
     */
    @Throws(ModuleNotInitializedException::class)
    fun evaluateSecondaryEvent(
        triggerEvent: TriggerEvent
    ): Pair<Map<String, Event>, Map<String, TriggerEvent>> {
        sdkInstance.logger.log { "evaluateSecondaryEvent(): " }
        val successCampaigns = LinkedHashMap<String, Event>()
        val matchedEventCampaigns = LinkedHashMap<String, TriggerEvent>()
        val pathEvaluator = CampaignPathEvaluator(sdkInstance)
        val eventName = triggerEvent.name
        repository.sdkInstance.logger.log {
            "evaluateSecondaryEvent(): module: $module, eventName: $eventName"
        }
        val moduleCache = repository.modules[module] ?: throw ModuleNotInitializedException()
        // Candidates come from the secondary event index. The toList copy keeps the loop stable if
        // evaluateCampaign deletes an expired campaign from that index.
        for (campaignId in moduleCache.secondaryEventCampaigns[eventName]?.toList() ?: emptyList()) {
            sdkInstance.logger.log { "evaluateSecondaryEvent(): campaignId: $campaignId" }
            val campaign = repository.getCampaign(module, campaignId) ?: continue
            val nodes = campaign.triggerNodes
            val evaluatorSdkInstance = pathEvaluator.sdkInstance
            evaluatorSdkInstance.logger.log { "evaluateSecondaryEvent(): matching secondary nodes for $triggerEvent" }
            val result: Pair<Boolean, Boolean>
            if (nodes.isEmpty()) {
                evaluatorSdkInstance.logger.log { "evaluateSecondaryEvent(): campaign has no nodes" }
                result = Pair(false, false)
            } else {
                // Walks the tree depth-first but descends past a primary node only if it has
                // already matched, so secondary nodes are reachable only after a primary event.
                // Secondary nodes are always descended, whether or not they match.
                val stack = Stack<TriggerNode>()
                stack.addAll(nodes)
                var hasNodeMatched = false
                var isEventNameMatched = false
                while (stack.isNotEmpty()) {
                    val node = stack.pop()
                    val nextNodes = node.nextNodes
                    when (node.nodeType) {
                        NodeType.PRIMARY -> {
                            if (!node.hasNodeMatched) {
                                evaluatorSdkInstance.logger.log { "evaluateSecondaryEvent(): primary node not matched" }
                            } else {
                                stack.addAll(nextNodes)
                                evaluatorSdkInstance.logger.log { "evaluateSecondaryEvent(): primary node matched" }
                            }
                        }
                        else -> {
                            // Already matched secondary nodes are left unchanged, and an unmatched
                            // node that passes now has its flag set. For example, on a path of
                            // primary A then secondary B where A has matched, a B event flags B.
                            // HAS_NOT_EXECUTED nodes are flagged the same way, after which
                            // evaluateCampaign treats them as unsatisfied.
                            if (!node.hasNodeMatched) {
                                val nodeEventName = node.eventName
                                if (pathEvaluator.conditionEvaluator.validateCampaign(triggerEvent, nodeEventName, node.conditions)) {
                                    node.hasNodeMatched = true
                                    hasNodeMatched = true
                                    evaluatorSdkInstance.logger.log { "evaluateSecondaryEvent(): secondary node matched" }
                                } else if (eventName == nodeEventName) {
                                    evaluatorSdkInstance.logger.log { "evaluateSecondaryEvent(): event name matched but conditions did not" }
                                    isEventNameMatched = true
                                }
                            }
                            evaluatorSdkInstance.logger.log { "evaluateSecondaryEvent(): checking next nodes" }
                            stack.addAll(nextNodes)
                        }
                    }
                }
                evaluatorSdkInstance.logger.log { "evaluateSecondaryEvent(): hasNodeMatched: $hasNodeMatched" }
                // first is true when some secondary node matched during this pass. second is true
                // when an event name matched but its conditions did not.
                result = Pair(hasNodeMatched, isEventNameMatched)
            }
            val hasMatched = result.first
            if (result.second) {
                matchedEventCampaigns[campaignId] = triggerEvent
            }
            if (hasMatched) {
                sdkInstance.logger.log { "evaluateSecondaryEvent(): secondary node matched, evaluating campaign" }
                // Success reports the campaign's stored primary event, not this secondary event. A
                // campaign with no stored primary event is left out of the result.
                if (evaluateCampaign(campaign, TriggerPoint.EVENT_PERFORMED)) {
                    sdkInstance.logger.log { "evaluateSecondaryEvent(): campaign path completed" }
                    val primaryEvent = campaign.primaryEvent
                    if (primaryEvent != null) {
                        successCampaigns[campaignId] = primaryEvent
                    }
                } else {
                    sdkInstance.logger.log { "evaluateSecondaryEvent(): campaign path not completed, updating campaign" }
                    // When the path is still open, the campaign is stored so the new secondary
                    // flags persist.
                    CacheRegistry.getCampaignRepository(context, sdkInstance).updateCampaign(campaign)
                }
            }
        }
        return Pair(successCampaigns, matchedEventCampaigns)
    }

    /**
     * Cancels the scheduled evaluation of the [campaign], resets its path and stores it.
     */
    fun resetCampaign(campaign: Campaign) {
        sdkInstance.logger.log { "resetCampaign(): campaign: ${campaign.id}" }
        val tag = JobTagHelper.getTag(sdkInstance, campaign.id)
        // Cancelling first keeps a pending scheduled job from evaluating the path after it has
        // been reset.
        WorkManager.getInstance(context).cancelAllWorkByTag(tag)
        // -1 marks that no primary step is in progress. primaryEvent itself is not cleared.
        campaign.primaryEventTime = -1L
        CampaignPathEvaluator(sdkInstance).resetSatisfied(campaign.triggerNodes)
        CacheRegistry.getCampaignRepository(context, sdkInstance).updateCampaign(campaign)
        sdkInstance.logger.log { "resetCampaign(): completed" }
    }

    /**
     * Evaluates a tracked [event] for the campaigns of this module: the campaigns it starts or
     * continues are matched, those whose path it completes are handed to the module, and those whose
     * event name matched but whose conditions did not are reported for test in-apps. Before the
     * module is initialised the event is kept and evaluated later by [processPendingEvaluations].
     */
    fun onEventPerformed(event: Event) {
        try {
            sdkInstance.logger.log { "onEventPerformed() : processing event $event" }
            // An unsynced module only queues the event through addPrimaryEvent.
            // processPendingEvaluations later resubmits the module's primaryEvents through this
            // method.
            if (!repository.isSynced(module)) {
                sdkInstance.logger.log { "onEventPerformed() : module not initialised, adding to pending events" }
                repository.addPrimaryEvent(module, event)
                return
            }
            val triggerEvent = TriggerEvent(event.name, event.attributes)
            // The primary pass runs first. An event that is both a campaign's primary and
            // secondary event therefore flags the primary nodes before the secondary pass looks
            // for reachable nodes.
            val primaryResult = evaluatePrimaryEvent(event, triggerEvent)
            val secondaryResult = evaluateSecondaryEvent(triggerEvent)
            // Secondary results overwrite primary ones for the same id. For example, primary
            // {c1→e} merged with secondary {c1→p, c2→q} gives {c1→p, c2→q}.
            val successCampaigns = LinkedHashMap<String, Event>(primaryResult.first)
            successCampaigns.putAll(secondaryResult.first)
            if (successCampaigns.isNotEmpty()) {
                sdkInstance.logger.log { "onEventPerformed() : successfully evaluated campaigns - ${successCampaigns.keys}" }
                repository.storeTriggerData(module, successCampaigns)
            }
            val failedCampaigns = LinkedHashMap<String, TriggerEvent>(primaryResult.second)
            failedCampaigns.putAll(secondaryResult.second)
            // Campaigns completed by either pass are removed from the failure report. For example,
            // failures {c1, c3} minus successes {c1, c2} leaves {c3}.
            failedCampaigns.keys.removeAll(successCampaigns.keys)
            if (failedCampaigns.isNotEmpty()) {
                sdkInstance.logger.log { "onEventPerformed() : Trigger Evaluation failed evaluated campaigns - ${failedCampaigns.keys}" }
                repository.reportTestInAppFailure(module, failedCampaigns)
            }
            sdkInstance.logger.log { "onEventPerformed() : $event evaluation completed" }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "onEventPerformed() : " }
        }
    }

    /**
     * Loads the stored paths of this module's campaigns into the cache. Expired campaigns are
     * deleted instead. Events and evaluations stay pending until the paths are synced with
     * [createCampaignPaths].
     */
    fun performInitialisation() {
        try {
            sdkInstance.logger.log { "onSdkInitialised() : processing $module" }
            val campaignRepository = CacheRegistry.getCampaignRepository(context, sdkInstance)
            // Expired campaigns are deleted from storage by campaignId instead of being cached,
            // using the same <= test as evaluateCampaign. All other campaigns go into the module
            // cache.
            for (campaign in campaignRepository.getCampaignsForModule(module)) {
                if (campaign.expiryTime <= System.currentTimeMillis()) {
                    campaignRepository.deleteCampaign(campaign.campaignId)
                } else {
                    repository.cacheCampaign(campaign)
                }
            }
            sdkInstance.logger.log { "onSdkInitialised() : completed" }
        } catch (t: Throwable) {
            // A failure stops loading partway through, and the campaigns cached before it remain
            // in the module cache.
            sdkInstance.logger.log(1, t) { "onSdkInitialised() : " }
        }
    }

    /**
     * Adds or updates the paths of the campaigns that the module currently holds, queues the
     * deletion of the other stored paths, marks the module synced and runs the pending evaluations.
     */
    fun createCampaignPaths(triggerPathItems: ArrayList<TriggerPathItem>) {
        // Passes code 5, this evaluator and the items to EventRunnable and calls run() directly,
        // so the work runs synchronously on the calling thread.
        EventRunnable(5, this, triggerPathItems).run()
    }
}
