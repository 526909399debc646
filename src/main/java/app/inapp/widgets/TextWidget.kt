/*
 * Builds a styled TextView for an in-app text widget. The model's content, font, colours and
 * padding go onto the view. Its width is the style width less the space already used in the row,
 * and its height always wraps content. Background colour, border, alignment, visibility and line
 * limit come from the TextStyle. When the style carries an action, the view is passed to the
 * widget's click callback, which is given at construction.
 */
package app.inapp.widgets

import app.inapp.view.ViewEngineUtils
import androidx.core.content.res.ResourcesCompat
import app.inapp.model.InAppWidgetModel
import app.inapp.model.RenderContext
import app.session.Orientation
import app.session.Visibility
import app.session.WidgetType
import app.inapp.model.style.TextStyle
import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.model.ContainerDimensions
import app.inapp.view.applyBorder
import app.inapp.view.applyClippedBackground
import app.inapp.view.applyGravity
import app.inapp.view.createButtonColorStateList
import app.inapp.view.toColorInt
import app.inapp.view.toGravity

internal class TextWidget(
    renderContext: RenderContext,
    val clickListener: (View) -> Unit,
) : BaseWidget(renderContext) {

    @JvmField
    val logTag: String = "InApp_9.3.0_TextWidget"

    @JvmField
    val tag: String = logTag

    /**
     * The style must be a TextStyle, otherwise the cast throws, and the returned view already
     * carries LinearLayout parameters sized for a row in the parent's orientation.
     */
    @SuppressLint("DiscouragedApi")
    fun createTextView(
        widget: InAppWidgetModel,
        parentOrientation: Orientation,
        spaceOccupiedUntilWidget: ContainerDimensions,
    ): TextView {
        val sdkInstance = renderContext.sdkInstance
        sdkInstance.logger.log {
            "$logTag dispatchCreateView() : ${widget.type}, ${widget.component}"
        }
        val context = renderContext.context
        val textView = TextView(context)
        val style = widget.component
        textView.text = style.content
        textView.isAllCaps = false

        val textStyle = style.viewStyle as TextStyle
        textView.textSize = textStyle.font.size
        textView.setTextColor(createButtonColorStateList(sdkInstance, textStyle))

        // The font is looked up by its name as a font resource in the app package; a result of 0
        // means no match, and the platform default typeface stays.
        val fontId = context.resources.getIdentifier(textStyle.font.name, "font", context.packageName)
        if (fontId > 0) {
            // A restricted context gets a null typeface rather than trying to load the resource.
            textView.typeface = if (context.isRestricted) {
                null
            } else {
                ResourcesCompat.getFont(context, fontId, TypedValue(), 0, null)
            }
        }

        val deviceDimensions = renderContext.viewCreationMeta.deviceDimensions
        val containerSize = ViewEngineUtils.styleDimensions(deviceDimensions, textStyle)
        // Unlike the rating widget, this subtraction happens for every campaign type, so a style
        // width of 800 with 200 occupied leaves 600.
        containerSize.width = (containerSize.width - spaceOccupiedUntilWidget.width)
        sdkInstance.logger.log {
            "$logTag dispatchCreateView() : Initial width: ${containerSize.width}, Height: ${containerSize.height}"
        }
        sdkInstance.logger.log {
            "$logTag dispatchCreateView() : Space Occupied: $spaceOccupiedUntilWidget"
        }
        // Any styled height is dropped so the view grows to fit its text and padding.
        containerSize.height = LinearLayout.LayoutParams.WRAP_CONTENT

        val padding = ViewEngineUtils.paddingPixels(textStyle.padding, deviceDimensions)
        sdkInstance.logger.log {
            "$logTag dispatchCreateView() : Padding: $padding"
        }
        textView.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        sdkInstance.logger.log {
            "$logTag dispatchCreateView() : Dimension used: Width: ${containerSize.width} Height: ${containerSize.height}"
        }
        val layoutParams =
            LinearLayout.LayoutParams(containerSize.width, containerSize.height)
        layoutParams.applyGravity(parentOrientation, textStyle)
        val margin =
            ViewEngineUtils.marginPixels(deviceDimensions, textStyle.margin)
        layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom)
        textView.layoutParams = layoutParams

        val defaultTextRounding = GradientDrawable()
        // Colour is only set when both the background and its colour exist; otherwise the drawable
        // keeps no fill.
        if (textStyle.background != null) {
            if (textStyle.background!!.color != null) {
                defaultTextRounding.setColor(textStyle.background!!.color!!.toColorInt())
            }
        }
        if (textStyle.border != null) {
            textStyle.border!!.applyBorder(defaultTextRounding, renderContext.density)
        }

        textView.applyClippedBackground(defaultTextRounding)

        // A mapped alignment is combined with CENTER, so it still centres on the other axis.
        val gravity = textStyle.textAlignment.toGravity()
        if (gravity != null) {
            textView.gravity = Gravity.CENTER or gravity
        } else {
            // Without a mapped alignment, non-intrusive campaigns centre only feedback text, and
            // all other campaigns centre every text.
            if (renderContext.campaign.campaignType == "NON_INTRUSIVE") {
                if (widget.type == WidgetType.FEEDBACK_TEXT) {
                    textView.gravity = Gravity.CENTER
                }
            } else {
                textView.gravity = Gravity.CENTER
            }
        }

        // HIDDEN becomes INVISIBLE, not GONE, so the text still takes its space in the layout.
        textView.visibility =
            if (textStyle.visibility == Visibility.HIDDEN) View.INVISIBLE else View.VISIBLE
        // -1 means no line limit
        if (textStyle.maxLines != -1) {
            // Text past the limit is cut with an ellipsis at the end.
            textView.maxLines = textStyle.maxLines
            textView.ellipsize = TextUtils.TruncateAt.END
        }

        if (textStyle.action != null) {
            // The callback only gets views whose style has an action, so text without one is left
            // as the callback never saw it.
            clickListener(textView)
        }
        sdkInstance.logger.log {
            "$logTag dispatchCreateView() : View Dispatched: ${widget.type}, ${widget.component}"
        }
        return textView
    }
}
