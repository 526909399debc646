/*
 * Filters test in-app events and stores the accepted ones in the campaign state. trackEvent and
 * submitProcessingJob schedule queueEvent on the instance's task handler. queueEvent then checks
 * initialisation, pause state, the current campaign, shouldTrackEvent and the warm-up window
 * before it adds a TestInAppEntity. Events that arrive while in-app is paused, and trigger events
 * that arrive before a current campaign exists, wait in testEventCache until flushCachedEvents
 * resubmits them along the same path.
 */
package inapp.tracking

import app.campaign.CampaignData
import testinapp.TestInAppEntity
import testinapp.TestInAppEventTrackItem
import app.executor.SdkTask
import app.inapp4.CampaignRepositoryFactory
import app.support.DateUtils
import app.model.SdkInstance
import java.util.Collections

class TestInAppEventQueue(val sdkInstance: SdkInstance) {

    /**
     * A synchronized list, because queueEvent adds to it under the queue's lock while
     * flushCachedEvents drains it under the list's own lock, possibly from another thread.
     */
    val testEventCache = Collections.synchronizedList(ArrayList<TestInAppEventTrackItem>())

    /**
     * While no current campaign is set, events with these names are cached rather than judged by
     * shouldTrackEvent.
     */
    val unTrackedEvents = setOf(
        "TRIGGER_TEST_INAPP_EVENT_TRIGGERED",
        "SHOW_NUDGE_TRIGGERED",
        "SHOW_SELF_HANDLED_TRIGGERED",
        "SHOW_INAPP_TRIGGERED"
    )

    @Synchronized
    fun queueEvent(eventTrackItem: TestInAppEventTrackItem) {
        try {
            sdkInstance.logger.print { "TestInAppEventQueue queueEvent(): $eventTrackItem" }

            val repository = CampaignRepositoryFactory.getRepository(sdkInstance)
            val state = CampaignRepositoryFactory.getState(sdkInstance)

            // Without associations there is no test campaign, so the event is dropped and not
            // cached.
            if (state.fetchAssociations() == null) {
                sdkInstance.logger.print { "TestInAppEventQueue queueEvent() : In-App is not initialised." }
                return
            }

            if (repository.isInAppDisabled) {
                sdkInstance.logger.print { "TestInAppEventQueue queueEvent() : In-App is paused." }
                // cache event data
                testEventCache.add(eventTrackItem)
                return
            }

            val currentCampaign = state.fetchGroup()
            // Other names fall through with a null campaign, and shouldTrackEvent's else branch
            // then accepts them.
            if (currentCampaign == null && unTrackedEvents.contains(eventTrackItem.name)) {
                // no current campaign yet: cache the event
                sdkInstance.logger.print { "TestInAppEventQueue queueEvent() : Test Current campaign is null, event cache." }
                testEventCache.add(eventTrackItem)
                return
            }

            if (!shouldTrackEvent(eventTrackItem, currentCampaign)) {
                sdkInstance.logger.print { "TestInAppEventQueue queueEvent() : Test event shouldn't be tracked." }
                return
            }

            val testInAppMeta = state.fetchAssociations()
            testInAppMeta?.let {
                val currentTime = System.currentTimeMillis()
                // Example: with it.timestamp at 1,000,000 ms and now at 4,700,000 ms, the gap of
                // 3,700,000 exceeds 3,600,000, so the event is dropped. A gap of exactly 3,600,000
                // still passes.
                val warmUpThreshold = 3600000L    // 60 min
                if (currentTime - it.timestamp > warmUpThreshold) {
                    sdkInstance.logger.print {
                        "TestInAppEventQueue Test InApp: isWarmUpPeriodOver Campaign is not in warmup period, not tracking event"
                    }
                    return
                }
            }

            sdkInstance.logger.print {
                "TestInAppEventQueue queueEvent() : Add test event: name: ${eventTrackItem.name}"
            }
            state.testInAppEntity.add(
                TestInAppEntity(
                    eventTrackItem.name,
                    eventTrackItem.attributes.build(),
                    eventTrackItem.device,
                    DateUtils.currentIsoTimestamp()
                )
            )

            sdkInstance.logger.print { "TestInAppEventQueue queueEvent() : Test event added: $eventTrackItem" }
        } catch (throwable: Throwable) {
            sdkInstance.logger.print(1, throwable) { "TestInAppEventQueue queueEvent() : " }
        }
    }

    /**
     * Matches the event name against the campaign's category and payload type. For example,
     * SHOW_NUDGE_TRIGGERED with a general campaign passes only when inAppType is NON_INTRUSIVE.
     * Names outside the four listed always pass.
     */
    fun shouldTrackEvent(eventTrackItem: TestInAppEventTrackItem, campaign: CampaignData?): Boolean {
        sdkInstance.logger.print { "TestInAppEventQueue shouldTrackEvent(): track ${eventTrackItem.name}?" }

        val campaignCategory = campaign?.category
        when (eventTrackItem.name) {
            "SHOW_INAPP_TRIGGERED" -> {
                // campaign!! is evaluated only after campaignCategory equals general, which
                // requires a non-null campaign.
                return campaignCategory == "general" && (
                        campaign!!.payload.inAppType == "POP_UP" ||
                                campaign.payload.inAppType == "FULL_SCREEN"
                        )
            }

            "SHOW_NUDGE_TRIGGERED" -> {
                return campaignCategory == "general" &&
                        campaign!!.payload.inAppType == "NON_INTRUSIVE"
            }

            "SHOW_SELF_HANDLED_TRIGGERED" -> {
                return campaignCategory == "general" &&
                        campaign!!.payload.inAppType == "SELF_HANDLED"
            }

            "TRIGGER_TEST_INAPP_EVENT_TRIGGERED" -> {
                return campaignCategory == "smart"
            }

            else -> {
                return true
            }
        }
    }

    /**
     * Defers queueEvent to the task handler instead of running it on the caller's thread.
     */
    fun submitProcessingJob(trackItem: TestInAppEventTrackItem) {
        sdkInstance.logger.print { "TestInAppEventQueue submitProcessingJob() : Submit test In-App event processing job" }
        val task = SdkTask(
            tag = "TEST_IN_APP_EVENT_PROCESS_JOB",
            isUnique = false,
            runnable = { queueEvent(trackItem) },
        )
        sdkInstance.taskHandler.submit(task)
    }

    fun flushCachedEvents() {
        sdkInstance.logger.print { "TestInAppEventQueue flushCachedEvents() : flushing test in-app cached events." }

        // The copy and the clear happen under the list's monitor, so an event added between them
        // cannot be lost. Resubmitted events can land back in the cache if in-app is still paused.
        val cachedEventList = synchronized(testEventCache) {
            testEventCache.toMutableList().also { testEventCache.clear() }
        }

        for (eventTrackItem in cachedEventList) {
            submitProcessingJob(eventTrackItem)
        }
    }

    /** The same as [submitProcessingJob]. */
    fun trackEvent(trackItem: TestInAppEventTrackItem) = submitProcessingJob(trackItem)
}
