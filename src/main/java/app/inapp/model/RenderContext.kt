package app.inapp.model

import android.content.Context
import app.model.ContainerDimensions
import app.model.SdkInstance

/**
 * What the builders of a native in-app's views build against: the Android [context], the
 * instance, the campaign's [payload], the screen's [density] and the screen and bar sizes
 * ([containerSpec]). Callers read the context also as [androidContext], the payload as
 * [payloadInfo] or [campaign], and the screen size through [viewCreationMeta].
 */
class RenderContext(
    @JvmField val context: Context,
    @JvmField val sdkInstance: SdkInstance,
    @JvmField val payload: PayloadInfo,
    @JvmField val density: Float,
    @JvmField val containerSpec: ContainerSpec
) {
    val androidContext: Context get() = context

    val payloadInfo: PayloadInfo get() = payload

    val campaign: PayloadInfo get() = payload

    val viewCreationMeta: RenderContext get() = this

    /** The size of the screen the in-app is built for. */
    val deviceDimensions: ContainerDimensions get() = containerSpec.dimension

    override fun toString(): String = "RenderContext(campaignId=${payload.campaignId}, density=$density, containerSpec=$containerSpec)"
}
