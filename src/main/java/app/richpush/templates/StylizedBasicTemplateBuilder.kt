/*
 * Turns the payload's expanded template into RemoteViews for the expanded notification. It picks a
 * left- or right-aligned layout and a line limit from whether items, images or a valid big picture
 * are present. The helper calls then fill in the title, texts, images, actions, footer, secondary
 * text and click action in turn. The views are written to metaData.viewState only on the success
 * path. Every other exit returns false.
 */
package app.richpush.templates

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.push.PushUtils
import app.utils.ViewUtils
import app.widget.template.TemplateWidgetData
import app.model.SdkInstance
import app.notification.NotificationMetaData as TemplateMetaData

/**
 * Builds the expanded stylized basic template and stores its views in the
 * notification metadata.
 */
class StylizedBasicTemplateBuilder(
    val context: Context,
    val payload: TemplateWidgetData,
    val metaData: TemplateMetaData,
    val sdkInstance: SdkInstance,
) {

    /**
     * Returns true once the views are stored. Returns false when the expanded template is missing,
     * the title or message is blank, nothing but text would show, or any step throws.
     */
    fun buildExpandedStylizedBasic(): Boolean {
        val template = payload.expandedTemplate ?: return false
        try {
            val texts = payload.texts
            // A null title or message fails the String cast, which is caught below, so it also
            // yields false.
            if ((texts.title as String).isBlank() || (texts.message as String).isBlank()) {
                sdkInstance.logger.log(1) {
                    "RichPush_6.1.0_StylizedBasicTemplateBuilder buildExpandedStylizedBasic() : " +
                        "Does not have minimum text."
                }
                return false
            }
            sdkInstance.logger.log {
                "RichPush_6.1.0_StylizedBasicTemplateBuilder " +
                    "buildExpandedStylizedBasic() : Will build stylized basic template."
            }
            sdkInstance.logger.log {
                "RichPush_6.1.0_StylizedBasicTemplateBuilder buildExpandedStylizedBasic() : " +
                    "Template: ${payload.expandedTemplate}"
            }

            // No items means a text-only body. For example, zero items with no valid big picture
            // selects the left-aligned layout and, later, an 11-line limit.
            val openWebBody = template.items.isEmpty()
            val hasBanner = PushUtils.isBigPictureValid(metaData.pushPayload, sdkInstance)

            val remoteViews =
                if (openWebBody && !hasBanner) {
                    RemoteViews(context.packageName, R.layout.layout_basic_template_left_align)
                } else {
                    RemoteViews(context.packageName, R.layout.layout_basic_template_right_align)
                }

            val noImages = template.images.isEmpty()
            // Rejects a template with no images, no items and no valid big picture, so past here
            // at least one of them exists.
            if (noImages && openWebBody && !PushUtils.isBigPictureValid(metaData.pushPayload, sdkInstance)) {
                return false
            }

            val viewHelper = StylizedBasicViewHelper(sdkInstance)
            StylizedBasicViewHelper.setTitle(
                template.header, remoteViews, R.id.moeTemplateTitle
            )
            StylizedBasicViewHelper.setTexts(
                remoteViews, texts, ViewUtils.getScreenWidth(context), payload.textFormat
            )

            var isMediaAvailable = false
            // setupImages reports whether an image was actually placed, and that result drives the
            // line limit below. Without images, both media views are hidden instead.
            if (!template.images.isEmpty()) {
                isMediaAvailable = viewHelper.setupImages(context, metaData, payload, remoteViews)
            } else {
                remoteViews.setViewVisibility(R.id.moeTemplateMedia, View.GONE)
                remoteViews.setViewVisibility(R.id.moeWidgetImage, View.GONE)
            }

            val isMediaValid = PushUtils.isBigPictureValid(metaData.pushPayload, sdkInstance)
            // Line limit cases: a shown image gives 2. No items and no valid big picture gives 11.
            // Otherwise, such as items present but no image placed, it gives 9.
            if (isMediaAvailable) {
                remoteViews.setInt(R.id.moeExpandedTemplate, "setMaxLines", 2)
            } else if (openWebBody && !isMediaValid) {
                remoteViews.setInt(R.id.moeExpandedTemplate, "setMaxLines", 11)
            } else {
                remoteViews.setInt(R.id.moeExpandedTemplate, "setMaxLines", 9)
            }

            viewHelper.setupActions(remoteViews, R.id.moeTemplateTitle, payload, metaData)

            viewHelper.setupFooter(remoteViews, payload, metaData.pushPayload)
            // Secondary text needs items or a valid big picture. The non-null assertion relies on
            // the expanded template already checked at the start.
            if (!template.items.isEmpty() || PushUtils.isBigPictureValid(metaData.pushPayload, sdkInstance)) {
                viewHelper.setupSecondaryText(
                    context,
                    metaData,
                    payload,
                    remoteViews,
                    payload.expandedTemplate!!.items,
                    PushUtils.isBigPictureValid(metaData.pushPayload, sdkInstance)
                )
            }
            StylizedBasicViewHelper.setClickAction(
                context,
                remoteViews,
                R.id.moeLayoutTemplate,
                payload,
                metaData
            )
            // Storing into the shared view state comes last, so callers see these views only after
            // every helper call returned without throwing.
            metaData.viewState.remoteViews = remoteViews
            return true
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "RichPush_6.1.0_StylizedBasicTemplateBuilder buildExpandedStylizedBasic() : Exception "
            }
            return false
        }
    }
}
