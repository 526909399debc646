/*
 * Caches trigger campaigns for one SDK instance, keeping each campaign module's data in a
 * ModuleState inside modules. Every method first looks its module up there and throws
 * ModuleNotFoundException when there is no entry, so a module must be registered before any call.
 * cacheCampaign indexes a campaign by every event in its path tree, the put, mark and add methods
 * record evaluation progress, and the two clear methods undo that at different depths. Sync
 * updates, eligible triggers and test in-app failures are passed on to the module's
 * TriggerEvaluator or the in-app repository factory.
 */
package app.trigger

import app.callbacks.SecondaryLogMessageSupplier
import app.dravetor.DispatchSupplier
import app.dravetor.DraveTorMessage
import app.dravetor.DraveTorMessageFirst
import app.dravetor.DraveTorMessageSecond
import app.logs.ArrayLogTask
import app.logs.LogMessageSupplier4
import app.logs.MessageBuilder
import app.tasks.MultiTaskRunnable
import coremodel.DataPoint
import app.model.SdkInstance
import eventlogs.EventLogMessage
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppUtils
import java.util.Stack
import app.logger.Logger2
import synclogs.SyncLogMessage
import testinapp.TestInAppEventTrackItem as InAppTrackEvent
import testinapp.TestInAppEventAttribute as TestInAppAttributes
import triggererrors.ModuleNotFoundException
import app.inapp3.CampaignLogMessage
import triggermodel.Campaign
import triggermodel.CampaignModule
import triggermodel.CampaignPath
import triggermodel.CampaignStatus
import triggermodel.Event
import triggermodel.TriggerPoint

class ModuleCacheManager(val sdkInstance: SdkInstance) {
    /**
     * No method of this class adds or removes entries here; they only read and change the state of
     * modules already present.
     */
    val modules: LinkedHashMap<CampaignModule, ModuleState> = LinkedHashMap()

    fun getCampaigns(module: CampaignModule): LinkedHashMap<String, Campaign> {
        Logger2.log(this.sdkInstance.logger,  0, null, null, DraveTorMessage(15, this, module), 7)

        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        // Returns the live map, not a copy, so a caller that changes it changes the cache.
        return moduleState.campaigns
    }

    fun getTriggerStates(module: CampaignModule): LinkedHashMap<String, TriggerPoint?> {
        Logger2.log(this.sdkInstance.logger,  0, null, null, MessageBuilder(11, this, module), 7)

        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        // Also the live map; a campaign whose trigger state was stored as null reads the same
        // through get() as an id that is absent.
        return moduleState.triggerStates
    }

    fun getCampaign(module: CampaignModule, campaignId: String): Campaign? {
        Logger2.log(this.sdkInstance.logger,  0, null, null, CampaignLookupLogMessage(this, module, campaignId), 7)

        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        return moduleState.campaigns.get(campaignId)
    }

    fun isSynced(module: CampaignModule): Boolean {
        Logger2.log(this.sdkInstance.logger,  0, null, null, { "TriggerEvaluator_2.1.0_ModuleCacheManager isSynced() : module = $module" }, 7)

        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        return moduleState.isSynced
    }

    fun cacheCampaign(campaign: Campaign) {
        Logger2.log(this.sdkInstance.logger,  0, null, null, DraveTorMessageSecond(15, this, campaign), 7)

        val moduleState = this.modules.get(campaign.module) ?: throw ModuleNotFoundException()
        Logger2.log(moduleState.sdkInstance.logger,  0, null, null, DraveTorMessage(12, moduleState, campaign), 7)

        // Walk the whole path tree and index the campaign by each event it contains.
        val stack: Stack<CampaignPath> = Stack<CampaignPath>()
        // All root paths are pushed at once and each popped path pushes its children, giving a
        // depth-first walk that reaches nodes at any depth.
        stack.addAll(campaign.paths)

        val campaignId = campaign.campaignId
        while (!stack.isEmpty()) {
            val campaignPath = stack.pop()
            // Ordinal 0 files the campaign under primary events and 1 under secondary events; any
            // other ordinal throws, ending the walk before the campaign is stored while index
            // entries already added stay. For example, a primary path on event open with one
            // secondary child on click gives primaryEventCampaigns[open] = {id} and
            // secondaryEventCampaigns[click] = {id}, and the sets keep the id once even if an
            // event repeats.
            when (campaignPath.nodeType.ordinal) {
                0 -> {
                    moduleState.primaryEventCampaigns
                        .getOrPut(campaignPath.eventName) { mutableSetOf() }
                        .add(campaignId)
                }
                1 -> {
                    moduleState.secondaryEventCampaigns
                        .getOrPut(campaignPath.eventName) { mutableSetOf() }
                        .add(campaignId)
                }
                else -> throw NoWhenBranchMatchedException()
            }
            stack.addAll(campaignPath.children)
        }
        // Stored after indexing; caching the same id again replaces the campaign but keeps its
        // earlier event index entries, since nothing here removes them.
        moduleState.campaigns.put(campaignId, campaign)
    }

    fun putTriggerState(module: CampaignModule, campaignId: String, triggerPoint: TriggerPoint?) {
        Logger2.log(this.sdkInstance.logger,  0, null, null, TriggerStateLogMessage(this, module, campaignId, triggerPoint), 7)
        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        moduleState.triggerStates.put(campaignId, triggerPoint)
    }

    fun markSynced(module: CampaignModule) {
        Logger2.log(this.sdkInstance.logger,  0, null, null, DispatchSupplier(14, this, module), 7)
        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        moduleState.isSynced = true
    }

    fun updateSyncState(module: CampaignModule, syncType: CampaignStatus?, campaignIds: Set<String>?) {
        Logger2.log(this.sdkInstance.logger,  0, null, null, SyncStateLogMessage(this, module, syncType, campaignIds), 7)
        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        val triggerEvaluator = moduleState.triggerEvaluator
        val sdkInstance = triggerEvaluator.sdkInstance
        Logger2.log(sdkInstance.logger,  0, null, null, SyncLogMessage(triggerEvaluator, syncType, campaignIds, 3), 7)
        // Bundles the sync type, evaluator and ids into one task and hands it to the instance's
        // task handler instead of calling the evaluator directly.
        val runnable = MultiTaskRunnable(syncType, triggerEvaluator, campaignIds, 4)
        sdkInstance.taskHandler.execute(runnable)
    }

    fun storeTriggerData(module: CampaignModule, filteredTrigger: Map<String, DataPoint>?) {
        Logger2.log(this.sdkInstance.logger,  0, null, null, SyncLogMessage(this, module, filteredTrigger, 1), 7)
        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        moduleState.triggerEvaluator.processEligibleCampaigns(filteredTrigger)
    }

    fun reportTestInAppFailure(module: CampaignModule, eligibleTrigger: LinkedHashMap<String, Event>?) {
        Logger2.log(this.sdkInstance.logger,  0, null, null, CampaignLogMessage(this, module, eligibleTrigger, 1), 7)

        // The lookup sits outside the try, so a missing module still throws; any failure inside
        // the try is logged and swallowed.
        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        val triggerEvaluator = moduleState.triggerEvaluator
        val sdkInstance = triggerEvaluator.sdkInstance
        val context = triggerEvaluator.context
        try {
            val selfHandledCampaign = CampaignRepositoryFactory.getCache(sdkInstance).testInAppMeta
            // Acts only while a test in-app is set, and only if eligibleTrigger holds an event for
            // that test campaign's id.
            selfHandledCampaign?.let { selfHandledCampaign ->
                val event = eligibleTrigger!![selfHandledCampaign.campaignId]
                if (event != null) {
                    val attributes = TestInAppAttributes()
                    attributes.addAttribute("trigger_event", event.name)
                    try {
                        // If the attributes cannot be added, the failure is logged and the event
                        // is still tracked with the trigger name alone.
                        attributes.json.put("event_attributes", event.attributes)
                    } catch (e: Throwable) {
                        Logger2.Companion.print(1, null, null, LogMessageSupplier4(attributes, 20), 6)
                    }
                    // Tracks the evaluation failure with the trigger details, then asks the sync
                    // handler to sync using the evaluator's context.
                    CampaignRepositoryFactory.getTestInAppHandler(sdkInstance).trackEvent(InAppTrackEvent("TRIGGER_TEST_INAPP_CONDITION_EVALUATION_FAIL", attributes, InAppUtils.buildTrackingMeta(sdkInstance)))
                    CampaignRepositoryFactory.getSyncHandler(sdkInstance).sync(context)
                } else {
                    Logger2.log(sdkInstance.logger, 0, null, null, ArrayLogTask(8), 7)
                }
            }
        } catch (scheduleFirstRefresh: Throwable) {
            Logger2.log(sdkInstance.logger, 0, null, null, ArrayLogTask(8), 7)
        }
    }

    fun clearTriggerData(module: CampaignModule) {
        Logger2.log(this.sdkInstance.logger,  0, null, null, SecondaryLogMessageSupplier(14, this, module), 7)

        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        // Resets only evaluation progress; unlike clearCache, cached campaigns, their event
        // indexes and the synced flag survive.
        moduleState.triggerStates.clear()
        moduleState.primaryEvents.clear()
    }

    fun addPrimaryEvent(module: CampaignModule, event: DataPoint) {
        Logger2.log(this.sdkInstance.logger,  0, null, null, EventLogMessage(this, module, event, 2), 7)
        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        // Held in a set, so adding an event equal to one already present changes nothing.
        moduleState.primaryEvents.add(event)
    }

    fun clearCache(module: CampaignModule) {
        Logger2.log(this.sdkInstance.logger,  0, null, null, DraveTorMessageFirst(13, this, module), 7)

        val moduleState = this.modules.get(module) ?: throw ModuleNotFoundException()
        moduleState.primaryEventCampaigns.clear()
        moduleState.secondaryEventCampaigns.clear()
        moduleState.campaigns.clear()
        moduleState.triggerStates.clear()
        moduleState.primaryEvents.clear()
        // After emptying everything, isSynced reports false until markSynced runs again.
        moduleState.isSynced = false
    }
}
