package app.richpush.templates

import app.widget.template.TemplateData
import functions.Action
import kotlin.jvm.internal.Lambda

/** Logs the progress alarm id while a template is built. */
class TemplateAlarmLog(
    val builder: TemplateBuilder,
    val template: TemplateData,
) : Lambda<Any?>(0), Action {

    /**
     * progressAlarmId is read when invoked, not when this object is built.
     */
    override fun invoke(): String =
        "RichPush_6.1.0_TemplateBuilder buildTemplate() : progressAlarmId: " +
            "${template.progressAlarmId}"
}
