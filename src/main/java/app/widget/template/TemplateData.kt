package app.widget.template

/**
 * A rich-push template that shows progress: its [template] and the ids of the alarms that update
 * the progress bar ([progressAlarmId]) and end the timer ([timerAlarmId]); -1 when none is set.
 */
class TemplateData(
    @JvmField val template: Any?,
    @JvmField var progressAlarmId: Int = -1,
    @JvmField var timerAlarmId: Int = -1
) {
    override fun toString(): String =
        "TemplateData(template=$template, progressAlarmId=$progressAlarmId, timerAlarmId=$timerAlarmId)"
}
