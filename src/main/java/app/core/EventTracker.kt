/*
 * Wraps the event in a TrackEventTask under the name TRACK_EVENT and hands it to the instance's
 * task handler instead of tracking it inline.
 */
package app.core

import android.content.Context
import app.account.Properties
import app.events.tasks.TrackEventTask
import app.executor.SdkTask
import app.model.SdkInstance

/** Tracks an SDK event on an instance's task handler. */
object EventTracker {
    @JvmStatic
    fun trackEvent(context: Context, sdkInstance: SdkInstance, eventName: String, properties: Properties) {
        sdkInstance.taskHandler.execute(
            SdkTask("TRACK_EVENT", false, TrackEventTask(context, sdkInstance, eventName, properties)),
        )
    }
}
