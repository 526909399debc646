package app.widget.template

/**
 * The rich-push template of a notification as the template builders read it: its name, the
 * default texts ([texts]), the expanded layout ([expandedTemplate], null when the template has
 * none) and the text format that the texts are written in ([textFormat], e.g. "html").
 */
class TemplateWidgetData(
    @JvmField val templateName: String,
    @JvmField val texts: Texts,
    @JvmField val expandedTemplate: RichPushTemplate?,
    @JvmField val textFormat: String?
) {
    /** The title, message and summary shown when a layout has no texts of its own. */
    class Texts(@JvmField val title: Any?, @JvmField val message: Any?, @JvmField val summary: Any?) {
        override fun toString(): String = "Texts(title=$title, message=$message, summary=$summary)"
    }

    override fun toString(): String =
        "TemplateWidgetData(templateName='$templateName', texts=$texts, expandedTemplate=$expandedTemplate, " +
            "textFormat=$textFormat)"
}
