package core

import android.content.Context
import app.model.SdkInstance
import app.session.SessionTerminationMeta
import inapp.tracking.TestInAppTracker

/**
 * Ends a test in-app session: the termination, with its reason, is tracked for the test campaign
 * of [meta]. [kind] only tells the job apart from the other jobs of its queue.
 */
internal class SessionTerminationRequestTask(
    private val sdkInstance: SdkInstance,
    private val context: Context,
    private val meta: SessionTerminationMeta,
    private val kind: Int,
) : Runnable {
    override fun run() {
        try {
            sdkInstance.logger.print {
                "InApp_SessionTerminationRequestTask run() : Test session of ${meta.testInAppMeta} ended, " +
                    "reason: ${meta.sessionTerminationType}"
            }
            TestInAppTracker.trackSessionTerminated(sdkInstance, meta.sessionTerminationType)
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "InApp_SessionTerminationRequestTask run() : " }
        }
    }
}
