/*
 * Builds the Android view for a rating widget from its styled model. For the plain rating type it
 * creates a star bar with star count, half-step option and colour. For other types it creates an
 * icon bar with whole steps and custom icons, and attaches a RatingChangeListener. It then sizes
 * the view from the style and device dimensions, sets gravity and margins, and applies a clipped
 * background carrying any border. The widget keeps the in-app container layout so the listener can
 * pass it to the action handler.
 */
package app.inapp.widgets

import app.inapp.view.ViewEngineUtils
import app.inapp.model.InAppWidgetModel
import app.inapp.model.RenderContext
import G8.CustomRatingComponent
import app.session.Orientation
import app.session.RatingIconType
import app.session.WidgetType
import N8.BaseRatingStyle
import N8.CustomRatingStyle
import N8.RatingStyle
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.inapp.widgets.ratingbar.BaseRatingBar
import app.inapp.widgets.ratingbar.IconRatingBar
import app.inapp.widgets.ratingbar.StarRatingBar
import app.model.ContainerDimensions
import app.inapp.view.applyBorder
import app.inapp.view.applyClippedBackground
import app.inapp.view.applyGravity
import app.inapp.view.toColorInt

internal class RatingWidget(
    renderContext: RenderContext,
    val widgetType: WidgetType,
    val inAppView: RelativeLayout
) : BaseWidget(renderContext) {

    @JvmField
    val logTag: String = "InApp_9.3.0_RatingWidget"

    @JvmField
    val tag: String = logTag

    /**
     * Width comes from the style's device-relative dimensions, and height is the style height in
     * dp times the density, so a height of 40 at density 2.5 gives 100 px.
     */
    fun createRatingView(
        widget: InAppWidgetModel,
        parentOrientation: Orientation,
        spaceOccupiedUntilWidget: ContainerDimensions
    ): View {
        val sdkInstance = renderContext.sdkInstance
        sdkInstance.logger.log {
            "$logTag createRatingView() : ${widgetType}, $widget"
        }
        val style = widget.component
        val context = renderContext.context
        val density = renderContext.density
        val deviceDimensions = renderContext.viewCreationMeta.deviceDimensions
        val ratingView: BaseRatingBar
        val ratingStyle: BaseRatingStyle
        val containerSize: ContainerDimensions
        // The widget type picks the bar class and also the expected style class; a mismatched
        // style throws ClassCastException from the cast.
        if (widgetType == WidgetType.RATING) {
            val localRatingView = StarRatingBar(context)
            ratingView = localRatingView
            val ratingViewStyle = style.viewStyle as RatingStyle
            ratingStyle = ratingViewStyle
            ratingView.setNumStars(ratingStyle.numberOfStars)
            // With half steps a five-star bar can report 3.5; without them ratings move in whole
            // stars.
            ratingView.stepSize = if (ratingViewStyle.isHalfStepAllowed) 0.5f else 1f
            localRatingView.setColor(ratingViewStyle.color.toColorInt())

            containerSize = ContainerDimensions(
                width = ViewEngineUtils.styleDimensions(deviceDimensions, ratingStyle).width,
                height = (ratingStyle.height * density).toInt()
            )
        } else {
            val localCustomRatingBar = IconRatingBar(context, RatingIconType.STAR)
            ratingView = localCustomRatingBar
            val customRatingStyle = style.viewStyle as CustomRatingStyle
            ratingStyle = customRatingStyle
            ratingView.setNumStars(ratingStyle.numberOfStars)
            // Whole steps keep ratings integral, which the listener needs to find one icon per
            // rating value.
            ratingView.stepSize = 1f
            val localCustomRatingStyle = style as CustomRatingComponent
            localCustomRatingBar.setRatingIcons(localCustomRatingStyle.ratingIcons)

            containerSize = ContainerDimensions(
                width = ViewEngineUtils.styleDimensions(deviceDimensions, ratingStyle).width,
                height = (ratingStyle.height * density).toInt()
            )

            sdkInstance.logger.log {
                "$logTag createRatingView() : Adding rating change listener"
            }
            // Only icon bars get a listener, so changes on the plain star bar trigger no action
            // from this code.
            ratingView.onRatingBarChangeListener =
                RatingChangeListener(this, widget, localCustomRatingBar)
            sdkInstance.logger.log {
                "$logTag createRatingView() : Rating change listener added"
            }
        }
        // Only non-intrusive campaigns subtract the space already used in the row, so a width of
        // 900 with 300 occupied becomes 600.
        if (renderContext.campaign.campaignType == "NON_INTRUSIVE") {
            containerSize.width = containerSize.width - spaceOccupiedUntilWidget.width
        }
        sdkInstance.logger.log {
            "$logTag createRatingView() : Width: ${containerSize.width} Height: ${containerSize.height}"
        }

        // The bar stays user-adjustable, since the listener depends on user changes.
        ratingView.setIsIndicator(false)

        val layoutParams =
            LinearLayout.LayoutParams(containerSize.width, containerSize.height)
        layoutParams.applyGravity(parentOrientation, ratingStyle.alignment)
        val margin = ViewEngineUtils.marginPixels(deviceDimensions, ratingStyle.margin)
        layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom)
        ratingView.layoutParams = layoutParams

        // The drawable is applied even without a border, so the view always gets a clipped,
        // otherwise empty background.
        val defaultRatingRounding = GradientDrawable()
        val border = ratingStyle.border
        if (border != null) {
            border.applyBorder(defaultRatingRounding, density)
        }
        ratingView.applyClippedBackground(defaultRatingRounding)

        sdkInstance.logger.log {
            "$logTag createRatingView() : View Dispatched: ${widget.type}, ${widget.component}"
        }
        return ratingView
    }
}
