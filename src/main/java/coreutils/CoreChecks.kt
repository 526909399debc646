package coreutils

import android.content.Context
import app.model.SdkInstance
import app.tracking.TrackingUtils
import app.utils.SdkStateUtils

/** The two checks that gate a session update: the SDK is enabled, and data may be tracked. */
object CoreChecks {

    @JvmStatic
    fun isEnabledFor(context: Context, sdkInstance: SdkInstance): Boolean = SdkStateUtils.isSdkEnabled(context, sdkInstance)

    @JvmStatic
    fun isTrackingAllowedFor(context: Context, sdkInstance: SdkInstance): Boolean =
        TrackingUtils.isDataTrackingAllowed(context, sdkInstance)
}
