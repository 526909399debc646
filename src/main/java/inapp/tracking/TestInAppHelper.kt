package inapp.tracking

import android.content.Context
import app.inapp4.CampaignRepositoryFactory
import app.model.SdkInstance

/**
 * Ends a test in-app session of one SDK instance: forgets the test campaign and drops what the
 * session cached.
 */
class TestInAppHelper(@JvmField val sdkInstance: SdkInstance) {

    private val tag = "InApp_9.3.0_TestInAppHelper"

    /** Forgets the test campaign, so the synced campaigns are shown by their own rules again. */
    fun resetCampaigns(context: Context) {
        sdkInstance.logger.log { "$tag resetCampaigns() : " }
        CampaignRepositoryFactory.getRepository(context, sdkInstance).setTestCampaignInfo(null)
        CampaignRepositoryFactory.getCache(sdkInstance).testInAppMeta = null
    }

    /** Drops the test events cached while the module was paused; the recorded ones stay for the session's report. */
    fun clearCache(context: Context) {
        sdkInstance.logger.log { "$tag clearCache() : " }
        CampaignRepositoryFactory.getEventQueue(sdkInstance).testEventCache.clear()
    }
}
