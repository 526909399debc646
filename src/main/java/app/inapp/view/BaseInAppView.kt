package app.inapp.view

import android.content.Context
import android.view.View
import app.inapp.core.InAppPresenterFactory
import app.inapp.model.CampaignPayload
import app.inapp.model.ContainerSpec
import app.model.SdkInstance

internal abstract class BaseInAppView(
    val context: Context,
    val campaignPayload: CampaignPayload,
    val container: ContainerSpec
) {

    /**
     * Delegates to the status tracker of sdkInstance. The payload passed in need not be
     * campaignPayload.
     */
    fun trackStatus(
        payload: CampaignPayload,
        status: String,
        sdkInstance: SdkInstance
    ) {
        InAppPresenterFactory.getStatusTracker(sdkInstance).trackStatus(payload, status)
    }

    /** The first focusable view of the in-app, focused first when it shows (remote-control navigation). */
    var startFocusView: View? = null

    /** Keeps [view] as [startFocusView] unless one is kept already. */
    fun updateStartFocusView(view: View) {
        if (startFocusView == null) startFocusView = view
    }
}
