/*
 * Dispatches a parsed template to one builder, which on success stores its RemoteViews in the
 * metadata's view state and returns true; this method then reads those views back, so a builder's
 * result and its stored views must agree. Only when both are present are the views set as the
 * custom big content view with the decorated style; otherwise the notification builder is left
 * untouched.
 */
package app.richpush.templates

import android.content.Context
import androidx.core.app.NotificationCompat
import app.model.SdkInstance
import app.notification.NotificationMetaData
import app.notification.TemplateBuildResult
import app.widget.template.Template
import app.widget.template.TemplateData
import app.widget.template.TemplateWidgetData
import app.widget.template.TimerTemplate

/**
 * Picks the builder of a template's expanded layout (timer, image banner, carousel or stylized
 * basic) and puts the built views on the notification.
 */
class TemplateBuilder {

    fun buildTemplate(
        context: Context,
        template: Template,
        payload: TemplateWidgetData,
        templateData: TemplateData,
        metaData: NotificationMetaData,
        sdkInstance: SdkInstance,
    ): TemplateBuildResult {
        sdkInstance.logger.log(message = TemplateAlarmLog(this, templateData))
        val built =
            when {
                // The timer check is by the template's own type and comes first, so a
                // TimerTemplate is built as a timer whatever its expanded type says; the other
                // cases go by the widget data's expanded type, and a missing or unknown type gives
                // false.
                template is TimerTemplate ->
                    TimerTemplateBuilder(context, template, metaData, sdkInstance).buildExpandedTimerTemplate()
                payload.expandedTemplate?.type == "imageBanner" ->
                    ImageBannerBuilder(context, template, metaData, sdkInstance).buildExpandedImageBanner()
                payload.expandedTemplate?.type == "carousel" ->
                    ImageCacheManager(context, template, metaData, sdkInstance).buildSimpleCarousel()
                payload.expandedTemplate?.type == "stylizedBasic" ->
                    StylizedBasicTemplateBuilder(context, payload, metaData, sdkInstance).buildExpandedStylizedBasic()
                else -> false
            }
        val views = metaData.viewState.remoteViews
        // Needs both the builder's true and stored views; missing either one gives NOT_BUILT with
        // both flags false.
        if (!built || views == null) {
            return TemplateBuildResult(TemplateBuildResult.NOT_BUILT, false, false)
        }
        metaData.notificationBuilder
            .setCustomBigContentView(views)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
        // A template with a running timer or progress alarm stays until its alarm ends it.
        val isOngoing = templateData.progressAlarmId != -1 || templateData.timerAlarmId != -1
        // Example: timerAlarmId 5 and progressAlarmId -1 give isOngoing true; both -1 give false.
        return TemplateBuildResult(TemplateBuildResult.BUILT, isOngoing, true)
    }
}
