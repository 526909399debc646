package app.richpush.templates

import functions.Action
import kotlin.jvm.internal.Lambda

/**
 * Log message chosen by [kind]: unknown image banner widget, missing text in
 * the collapsed progress template, or the image manager's existence check.
 */
class TemplateWidgetLog(template: Any?, val kind: Int) : Lambda<Any?>(0), Action {
    /**
     * The template argument is not kept. Only kind picks the text, and any kind except 0 or 1
     * gives the image manager message.
     */
    override fun invoke(): String =
        when (kind) {
            0 -> "RichPush_6.1.0_ImageBannerBuilder buildExpandedImageBannerText() : Unknown widget. Ignoring"
            1 -> "RichPush_6.1.0_TimerTemplateBuilder buildCollapsedProgressTemplate() : Does not have minimum text."
            else -> "RichPush_6.1.0_ImageManager isImageExist() : "
        }
}
