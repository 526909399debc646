package app.inapp4

import android.content.Context
import app.inapp.testing.ShownInAppEvent
import app.messaging.support.PushUtils
import app.model.SdkInstance
import app.session.SessionTerminationMeta
import app.session.SessionTerminationReason
import campaign.MetaIdentifiers
import kotlinx.serialization.json.JsonElement
import testinapp.TestCampaignInfo
import testinapp.TestInAppEventAttribute
import testinapp.TestInAppEventTrackItem
import inapp.tracking.TestInAppTracker

/**
 * Starts a test in-app session asked for by push (test in-app version "2"): the campaign of
 * [inAppPayload] with its attributes ([oldInAppPayload]) becomes the running test campaign, and
 * the campaign meta is synced again for it.
 */
class SessionStartTask(
    private val sdkInstance: SdkInstance,
    private val context: Context,
    private val inAppPayload: ShownInAppEvent,
    private val oldInAppPayload: JsonElement
) : Runnable {

    private val tag = "InApp_9.3.0_SessionStartTask"

    override fun run() {
        try {
            sdkInstance.logger.log { "$tag run() : starting test session for ${inAppPayload.campaignId}" }
            // A running test session ends when a new one starts.
            CampaignRepositoryFactory.getCache(sdkInstance).testInAppMeta?.let { running ->
                val meta = SessionTerminationMeta(SessionTerminationReason.NEW_SESSION_STARTED, running)
                PushUtils.testSessionTerminationTask(context, sdkInstance, meta).runnable.run()
            }
            val info = TestCampaignInfo(inAppPayload.campaignId, oldInAppPayload, inAppPayload.version, System.currentTimeMillis())
            CampaignRepositoryFactory.getRepository(context, sdkInstance).setTestCampaignInfo(info)
            CampaignRepositoryFactory.getCache(sdkInstance).testInAppMeta = info
            TestInAppTracker.trackEvent(
                sdkInstance,
                TestInAppEventTrackItem(
                    "TEST_INAPP_SESSION_STARTED",
                    TestInAppEventAttribute().put("campaign_id", inAppPayload.campaignId),
                    getDeviceAttributes(sdkInstance)
                )
            )
            // The changed test campaign makes the routine sync run even inside its throttle window.
            CampaignRepositoryFactory.getSyncHandler(sdkInstance).syncOrQueue(
                context,
                MetaIdentifiers.APP_OPEN,
                null,
                { CampaignRepositoryFactory.getController(sdkInstance).refresh(it) },
                { sdkInstance.logger.log(1) { "$tag run() : meta sync for the test session failed" } }
            )
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag run() : " }
        }
    }
}
