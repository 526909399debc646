package app.inapp.view

import android.view.ViewGroup
import app.inapp.cache.InAppCache
import app.inapp.model.CampaignPayload
import app.inapp.model.ContainerSpec
import app.inapp.model.Margin
import app.inapp.model.Padding
import app.inapp.model.PayloadInfo
import app.inapp.model.style.ContainerStyle
import app.inapp.styles.InAppStyle
import app.inapp4.InAppActivityTracker
import app.inappmodel.InAppContainer
import app.model.ContainerDimensions
import app.model.SdkInstance

/**
 * Size arithmetic of the native in-app views (styles give sizes and spacing in percent of the
 * screen), and the display record of a shown in-app.
 */
object ViewEngineUtils {

    /** Spacing in pixels on each side. */
    data class Spacing(@JvmField val left: Int, @JvmField val right: Int, @JvmField val top: Int, @JvmField val bottom: Int)

    /** [percent] of [total] pixels. */
    @JvmStatic
    fun percentOf(total: Int, percent: Double): Int = (total * percent / 100.0).toInt()

    /**
     * The size of a view of [style] in [dimensions]: its width and height in percent of them; a
     * height that is not set (0 or less) gives WRAP_CONTENT.
     */
    @JvmStatic
    fun styleDimensions(dimensions: ContainerDimensions, style: Any): ContainerDimensions {
        val (height, width) = when (style) {
            is ContainerStyle -> style.height to style.width
            is InAppStyle -> style.height to style.width
            else -> throw IllegalArgumentException("No size in style $style")
        }
        return ContainerDimensions(
            percentOf(dimensions.width, width),
            if (height <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else percentOf(dimensions.height, height)
        )
    }

    /** [padding] in pixels of [dimensions]: left and right of its width, top and bottom of its height. */
    @JvmStatic
    fun paddingPixels(padding: Padding, dimensions: ContainerDimensions): Spacing = Spacing(
        percentOf(dimensions.width, padding.left), percentOf(dimensions.width, padding.right),
        percentOf(dimensions.height, padding.top), percentOf(dimensions.height, padding.bottom)
    )

    /** [margin] in pixels of [dimensions]: left and right of its width, top and bottom of its height. */
    @JvmStatic
    fun marginPixels(dimensions: ContainerDimensions, margin: Margin): Spacing = Spacing(
        percentOf(dimensions.width, margin.left), percentOf(dimensions.width, margin.right),
        percentOf(dimensions.height, margin.top), percentOf(dimensions.height, margin.bottom)
    )

    /**
     * The space taken from the children of [container] by the containers around them: [excluded]
     * (what the outer containers take) plus this container's border on both sides.
     */
    @JvmStatic
    fun excludedDimensions(container: InAppContainer, excluded: ContainerDimensions, density: Float): ContainerDimensions {
        val border = ((container.style.border?.width ?: 0.0) * density).toInt() * 2
        return ContainerDimensions(excluded.width + border, excluded.height + border)
    }

    /**
     * The size of a nudge shown full screen: the screen of [containerSpec] without the status and
     * navigation bars and without the margins of [style].
     */
    @JvmStatic
    fun fullScreenDimensions(containerSpec: ContainerSpec, style: ContainerStyle): ContainerDimensions {
        val screen = containerSpec.dimension
        val margin = marginPixels(screen, style.margin)
        return ContainerDimensions(
            screen.width - margin.left - margin.right,
            screen.height - containerSpec.statusBarHeight - containerSpec.navigationBarHeight - margin.top - margin.bottom
        )
    }

    /**
     * The display record of the in-app [payload] shown on the current activity: its container
     * view id (container id + 20000 for a native in-app, the HTML root 20001 otherwise) and nudge
     * position.
     */
    @JvmStatic
    fun displayCache(payload: CampaignPayload, sdkInstance: SdkInstance): InAppCache = InAppCache(
        sdkInstance.instanceMeta.instanceId,
        payload.campaignId,
        if (payload is PayloadInfo) payload.primaryContainer.id + 20000 else 20001,
        emptySet(),
        (payload as? PayloadInfo)?.nudgePosition,
        InAppActivityTracker.getCurrentActivityName() ?: ""
    )
}
