/*
 * Turns test in-app lifecycle moments into TestInAppEventTrackItem records that carry device
 * attributes, and hands them to the per-instance event queue. Most entry points build an item with
 * a fixed name and a reason or position attribute, then call trackEvent, which submits an
 * asynchronous processing job. fetchReEvalCampaigns instead queues its trigger event directly and
 * then asks the dispatcher to fetch campaigns. Shown and delivery-failure events are sent only for
 * the campaign id held in the state's associations. logCurrentScreen fans out over every SDK
 * instance that has a test campaign.
 */
package inapp.tracking

import android.content.Context
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.getDeviceAttributes
import app.session.SessionTerminationReason
import app.nudge.NudgePosition
import app.model.SdkInstance
import org.json.JSONObject
import testinapp.TestInAppEventAttribute
import testinapp.TestInAppEventTrackItem

object TestInAppTracker {

    /**
     * When fetchAssociations() returns null the id is null, which never equals the non-null
     * campaignId, so the method returns early.
     */
    fun trackTestInAppShown(sdkInstance: SdkInstance, campaignId: String) {
        if (CampaignRepositoryFactory.getState(sdkInstance).fetchAssociations()?.id != campaignId) {
            return
        }
        sdkInstance.logger.print { "TestInAppTracker trackTestInAppShown() : Test Campaign is shown for campaign ID $campaignId" }
        val eventTrackItem = TestInAppEventTrackItem("TEST_INAPP_SHOWN", getDeviceAttributes(sdkInstance))
        trackEvent(sdkInstance, eventTrackItem)
    }

    /**
     * Unlike trackSessionTerminated and trackNudgeShown, this checks the campaign id. reason is
     * nullable and is passed to put unchanged.
     */
    fun trackDeliveryFailure(sdkInstance: SdkInstance, reason: String?, campaignId: String?) {
        val testInAppMeta = CampaignRepositoryFactory.getState(sdkInstance).fetchAssociations() ?: return
        if (testInAppMeta.id != campaignId) {
            return
        }
        sdkInstance.logger.print { "TestInAppTracker trackDeliveryFailure() : Test Campaign delivery failure with reason $reason for campaign ID $campaignId" }
        val attributes = TestInAppEventAttribute().apply { put("reason", reason) }
        val eventTrackItem = TestInAppEventTrackItem("DELIVERY_FAILURE", attributes, getDeviceAttributes(sdkInstance))
        trackEvent(sdkInstance, eventTrackItem)
    }

    fun trackSessionTerminated(sdkInstance: SdkInstance, reason: SessionTerminationReason) {
        sdkInstance.logger.print { "TestInAppTracker trackSessionTerminated() : Test Session terminated with reason $reason." }
        // Stores the enum constant's name in lower case, so a constant named AB_CD is recorded as
        // ab_cd.
        val attributes = TestInAppEventAttribute().apply { put("reason", reason.name.lowercase()) }
        val eventTrackItem =
            TestInAppEventTrackItem("TEST_INAPP_SESSION_TERMINATED", attributes, getDeviceAttributes(sdkInstance))
        trackEvent(sdkInstance, eventTrackItem)
    }

    fun trackNudgeShown(sdkInstance: SdkInstance, inAppPosition: NudgePosition) {
        sdkInstance.logger.print { "TestInAppTracker trackNudgeShown() : Show API triggered through SDK to show test nudge campaign at position \"$inAppPosition\"" }
        // The position is stored by its enum name. This event name is one the queue caches while
        // no current campaign exists.
        val attributes = TestInAppEventAttribute().apply { put("position", inAppPosition.name) }
        val eventTrackItem =
            TestInAppEventTrackItem("SHOW_NUDGE_TRIGGERED", attributes, getDeviceAttributes(sdkInstance))
        trackEvent(sdkInstance, eventTrackItem)
    }

    /**
     * Returns as soon as the job is submitted; filtering and storage happen later in queueEvent on
     * the task handler.
     */
    fun trackEvent(sdkInstance: SdkInstance, eventTrackItem: TestInAppEventTrackItem) {
        sdkInstance.logger.print { "TestInAppTracker trackEvent() : TestInAppEventTrackItem" }
        CampaignRepositoryFactory.getEventQueue(sdkInstance).submitProcessingJob(eventTrackItem)
    }

    /**
     * Queues the trigger event when the running test campaign is among [campaigns]
     */
    fun fetchReEvalCampaigns(sdkInstance: SdkInstance, campaigns: Map<String, JSONObject>, context: Context) {
        try {
            val testInAppMeta = CampaignRepositoryFactory.getState(sdkInstance).fetchAssociations()
                ?: return

            // Only the keys of campaigns are consulted; the JSON values are not read here.
            if (campaigns.containsKey(testInAppMeta.id)) {
                val eventQueue = CampaignRepositoryFactory.getEventQueue(sdkInstance)
                val eventTrackItem = TestInAppEventTrackItem(
                    "TRIGGER_TEST_INAPP_EVENT_TRIGGERED",
                    TestInAppEventAttribute(),
                    getDeviceAttributes(sdkInstance)
                )
                // queueEvent runs synchronously on this thread, so the trigger event is filtered
                // or cached before the campaign fetch starts.
                eventQueue.queueEvent(eventTrackItem)
                CampaignRepositoryFactory.getDispatcher(sdkInstance).fetchCampaigns(context)
            }
        } catch (throwable: Throwable) {
            sdkInstance.logger.print { "TestInAppTracker fetchReEvalCampaigns() : " }
        }
    }

    /** The tracker itself, for Java callers. */
    @JvmField
    val instance: TestInAppTracker = this

    /** The tracker itself. */
    @JvmStatic
    fun instance(): TestInAppTracker = this

    /** The same as [trackEvent]. */
    fun track(sdkInstance: SdkInstance, eventTrackItem: TestInAppEventTrackItem) = trackEvent(sdkInstance, eventTrackItem)

    /** The same as [fetchReEvalCampaigns], for campaigns matched by an event (only the ids count). */
    fun triggerTestInAppEvent(sdkInstance: SdkInstance, campaigns: Map<String, *>, context: Context) =
        fetchReEvalCampaigns(sdkInstance, campaigns.keys.associateWith { JSONObject() }, context)

    /**
     * Records the launch of [activity] in the running test session of every instance that has
     * one.
     */
    fun logCurrentScreen(activity: android.app.Activity) {
        // Each instance is checked on its own. Instances without associations are skipped, so
        // nothing is queued when no test session is running anywhere.
        for (sdkInstance in app.logs.SdkInstanceManager.getAllInstances().values) {
            if (CampaignRepositoryFactory.getState(sdkInstance).fetchAssociations() == null) continue
            sdkInstance.logger.print { "TestInAppTracker logCurrentScreen() : Activity Launched: ${activity.javaClass.name}" }
            val attributes = TestInAppEventAttribute().apply { put("activity_name", activity.javaClass.name) }
            trackEvent(sdkInstance, TestInAppEventTrackItem("ACTIVITY_LAUNCHED", attributes, getDeviceAttributes(sdkInstance)))
        }
    }
}
