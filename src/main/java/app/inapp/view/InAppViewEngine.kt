package app.inapp.view

import android.content.Context
import android.view.View
import app.inapp.model.CampaignPayload
import app.inapp.model.ContainerSpec
import app.model.ContainerDimensions
import app.model.SdkInstance

/**
 * Base of the engines that build an in-app's view from its payload: the instance, the payload
 * ([payload], also [campaign]), the screen size ([dimensions]) and the top offset under the
 * status bar ([padding]). [inAppView] is the built view, once [createView] ran.
 */
internal abstract class InAppViewEngine(
    context: Context,
    @JvmField val sdkInstance: SdkInstance,
    @JvmField val payload: CampaignPayload,
    container: ContainerSpec
) : BaseInAppView(context, payload, container) {

    /** The built view; null until [createView] ran. */
    @JvmField
    var inAppView: View? = null

    val campaign: CampaignPayload get() = payload

    val dimensions: ContainerDimensions get() = container.dimension

    val padding: Int get() = container.statusBarHeight

    /** Builds the in-app's view. */
    abstract fun createView(): View
}
