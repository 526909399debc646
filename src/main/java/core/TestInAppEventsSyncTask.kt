package core

import android.content.Context
import app.inapp4.CampaignRepositoryFactory
import app.model.SdkInstance

/**
 * Sends on the test in-app events that were held back: each cached event goes through the event
 * queue again. [kind] only tells the job apart from the other jobs of its queue.
 */
class TestInAppEventsSyncTask(
    private val context: Context,
    private val kind: Int,
    private val sdkInstance: SdkInstance,
) : Runnable {
    override fun run() {
        try {
            sdkInstance.logger.print { "InApp_TestInAppEventsSyncTask run() : Syncing test in-app events." }
            CampaignRepositoryFactory.getEventQueue(sdkInstance).flushCachedEvents()
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "InApp_TestInAppEventsSyncTask run() : " }
        }
    }
}
