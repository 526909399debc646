package app.tracking

import android.content.Context
import app.logs.ComponentRegistry
import app.model.SdkInstance

/** Whether user data may be tracked for an instance. */
object TrackingUtils {

    /** False while the user has opted out of data tracking. */
    @JvmStatic
    fun isDataTrackingAllowed(context: Context, sdkInstance: SdkInstance): Boolean =
        ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.getTrackingState() != app.state.TrackingState.DISABLED
}
