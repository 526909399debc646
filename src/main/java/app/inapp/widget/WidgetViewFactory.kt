package app.inapp.widget

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.inapp.actions.ActionData
import app.inapp.media.VideoNudgeBuilder
import app.inapp.model.InAppWidgetModel
import app.inapp.model.RenderContext
import app.inapp.model.style.CloseStyle
import app.inapp.view.NudgeClickListener
import app.inapp.widgets.RatingWidget
import app.inapp.widgets.TextWidget
import app.inapp3.InAppFileManager
import app.model.ContainerDimensions
import app.session.ContainerLayout
import app.session.Orientation
import app.session.WidgetType

/**
 * Builds the view of one widget of a native in-app ([createView]): text and feedback text,
 * buttons, images, videos, rating bars and the close button. A widget with actions runs them on a click;
 * buttons and the close button can take focus and are reported as candidates for the first
 * focused view.
 */
class WidgetViewFactory(@JvmField val renderContext: RenderContext) {

    @JvmField
    val tag: String = "InApp_9.3.0_WidgetBuilder"

    /**
     * The view of [model] inside a container laid out as [layout], in the in-app view [base].
     * [containerDimensions] is the space the earlier widgets of the container already take.
     */
    fun createView(
        model: InAppWidgetModel,
        layout: ContainerLayout,
        base: RelativeLayout,
        containerDimensions: ContainerDimensions,
        baseView: RelativeLayout,
        updateStartFocusViewMethodRef: (View) -> Unit
    ): View {
        val sdkInstance = renderContext.sdkInstance
        sdkInstance.logger.log { "$tag createWidget() : Creating widget: $model" }
        val orientation = if (layout == ContainerLayout.ROW) Orientation.HORIZONTAL else Orientation.VERTICAL
        val onClick: (View) -> Unit = { view -> setClickAction(view, model, baseView) }
        val view = when (model.type) {
            WidgetType.TEXT, WidgetType.FEEDBACK_TEXT ->
                TextWidget(renderContext, onClick).createTextView(model, orientation, containerDimensions)
            WidgetType.BUTTON -> {
                val button = TextWidget(renderContext, onClick).createTextView(model, orientation, containerDimensions)
                button.isFocusable = true
                button.onFocusChangeListener = InAppFocusChangeListener(this, baseView, model)
                updateStartFocusViewMethodRef(button)
                button
            }
            WidgetType.RATING -> RatingWidget(renderContext, model.type, baseView)
                .createRatingView(model, orientation, containerDimensions)
            WidgetType.IMAGE -> createImageView(model, containerDimensions)
            WidgetType.VIDEO -> VideoNudgeBuilder(renderContext, model)
                .createView(baseView, renderContext.payload.primaryContainer.style.displaySize)
            WidgetType.CLOSE_BUTTON -> {
                val close = createCloseButton(model)
                setClickAction(close, model, baseView)
                updateStartFocusViewMethodRef(close)
                close
            }
        }
        if (model.type == WidgetType.IMAGE && !model.actions.isNullOrEmpty()) setClickAction(view, model, baseView)
        sdkInstance.logger.log { "$tag createWidget() : toExclude: $containerDimensions" }
        return view
    }

    /** Runs the widget's actions when [view] is clicked; nothing when it has none. */
    private fun setClickAction(view: View, model: InAppWidgetModel, inAppView: RelativeLayout) {
        val actions = model.actions?.filterIsInstance<ActionData>()
        if (actions.isNullOrEmpty()) return
        view.isClickable = true
        view.setOnClickListener(NudgeClickListener(renderContext.sdkInstance, ArrayList(actions), inAppView, renderContext.payload))
    }

    /** Width and height of a style given in percent of the screen; a height of -1 or less wraps the content. */
    private fun sizeOf(widthPercent: Double, heightPercent: Double): ContainerDimensions {
        val screen = renderContext.deviceDimensions
        val width = (widthPercent * screen.width / 100).toInt()
        val height = if (heightPercent <= 0) LinearLayout.LayoutParams.WRAP_CONTENT
        else (heightPercent * screen.height / 100).toInt()
        return ContainerDimensions(width, height)
    }

    private fun createImageView(model: InAppWidgetModel, spaceTaken: ContainerDimensions): View {
        val context = renderContext.context
        val imageView = ImageView(context)
        val style = model.component.style
        val size = sizeOf(style.width, style.height)
        imageView.layoutParams = LinearLayout.LayoutParams(size.width, size.height)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        val url = model.component.content
        if (url != null) {
            val bitmap = InAppFileManager(context, renderContext.sdkInstance)
                .downloadImage(context, url, renderContext.payload.campaignId)
            if (bitmap != null) imageView.setImageBitmap(bitmap)
            else renderContext.sdkInstance.logger.log(1) { "$tag createImageView() : image could not be loaded: $url" }
        }
        return imageView
    }

    private fun createCloseButton(model: InAppWidgetModel): View {
        val context = renderContext.context
        val style = model.component.style as CloseStyle
        val side = (style.width * renderContext.density).toInt().takeIf { it > 0 }
            ?: (24 * renderContext.density).toInt()
        val close = TextView(context)
        close.text = "\u00D7"
        close.gravity = Gravity.CENTER
        close.setTextColor(Color.BLACK)
        close.textSize = 18f
        close.contentDescription = "Close"
        close.isFocusable = true
        close.layoutParams = RelativeLayout.LayoutParams(side, side)
        return close
    }
}
