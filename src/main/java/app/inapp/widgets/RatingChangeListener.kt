/*
 * Reacts to user changes on an icon rating bar by running the rating widget's default action. On
 * each change it takes the first DefaultAction from the widget model and looks up the icon details
 * for the chosen rating. It writes that icon's value into every nested CloseNudgeAction and sets
 * the bar's accessibility text. It then hands the action to an ActionHandler bound to the
 * foreground activity. A missing action, icon or activity ends the flow after logging, and any
 * thrown error is caught and logged.
 */
package app.inapp.widgets

import app.inapp.model.InAppWidgetModel
import F8.CloseNudgeAction
import F8.DefaultAction
import G8.CustomRatingComponent
import android.widget.RatingBar
import app.inapp.widgets.ratingbar.IconRatingBar
import app.inapp4.ActionHandler
import app.inapp4.InAppActivityTracker

internal class RatingChangeListener(
    private val ratingWidget: RatingWidget,
    private val widgetModel: InAppWidgetModel,
    private val ratingBar: IconRatingBar
) : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        try {
            ratingWidget.renderContext.sdkInstance.logger.log {
                "${ratingWidget.logTag} ${ratingWidget.widgetType} OnRatingBarChangeListener() : In App clicked, rating: $rating"
            }

            // Only the first DefaultAction counts, and a model with no actions or none of that
            // type stops here before anything is mutated.
            val defaultAction =
                widgetModel.actions?.filterIsInstance<DefaultAction>()?.firstOrNull()
                    ?: run {
                        ratingWidget.renderContext.sdkInstance.logger.log {
                            "${ratingWidget.logTag} ${ratingWidget.widgetType} OnRatingBarChangeListener() : DefaultAction is not present on rating widget."
                        }
                        return
                    }
            // The cast assumes the widget was built from a CustomRatingComponent; if it was not,
            // the ClassCastException falls through to the catch below.
            val widgetStyle = widgetModel.component as CustomRatingComponent
            // The key is the integer part of the rating, so 3.0 looks up 3; the icon bar uses a
            // step of 1, so fractions should not occur.
            val iconDetails = widgetStyle.ratingIcons[rating.toInt()]
            if (iconDetails == null) {
                ratingWidget.renderContext.sdkInstance.logger.log(1) {
                    "${ratingWidget.logTag} ${ratingWidget.widgetType} Widget style does not contain RatingIconDetails for rating: $rating"
                }
                return
            }

            // every nested close action carries the value of the selected rating icon
            defaultAction.actions.filterIsInstance<CloseNudgeAction>().forEach { closeNudgeAction ->
                closeNudgeAction.selectedValue = iconDetails.value
            }
            // A null accessibility text clears the content description instead of keeping the
            // previous one.
            this.ratingBar.contentDescription = iconDetails.accessibility?.text

            // The close actions have already been updated at this point, so skipping here still
            // leaves the new selected value on the shared action objects.
            val activity = InAppActivityTracker.getCurrentActivity() ?: run {
                ratingWidget.renderContext.sdkInstance.logger.log {
                    "${ratingWidget.logTag} ${ratingWidget.widgetType} OnRatingBarChangeListener() : No foreground activity is present, skipping click flow."
                }
                return
            }
            val sdkInstance = ratingWidget.renderContext.sdkInstance
            val actionHandler = ActionHandler(activity, sdkInstance)
            // A new handler is built on every change, so it always targets the activity that is
            // current at that moment.
            actionHandler.execute(
                ratingWidget.inAppView,
                defaultAction,
                ratingWidget.renderContext.campaign
            )

        } catch (t: Throwable) {
            // Every Throwable is swallowed, so a failed rating change never reaches the rating
            // bar's caller.
            ratingWidget.renderContext.sdkInstance.logger.log(1, t) {
                "${ratingWidget.logTag} ${ratingWidget.widgetType} OnRatingBarChangeListener() : "
            }
        }
    }
}
