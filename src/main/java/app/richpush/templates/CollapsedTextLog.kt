package app.richpush.templates

import functions.Action
import kotlin.jvm.internal.Lambda

/** Logged when a collapsed stylized basic or timer template lacks its minimum text, chosen by [kind]. */
class CollapsedTextLog(template: Any?, val kind: Int) : Lambda<Any?>(0), Action {
    /**
     * The template argument is ignored. Kind 0 gives the stylized basic text and every other kind
     * gives the timer text.
     */
    override fun invoke(): String =
        when (kind) {
            0 -> "RichPush_6.1.0_StylizedBasicTemplateBuilder buildCollapsedStylizedBasic() : Does not have minimum text."
            else -> "RichPush_6.1.0_TimerTemplateBuilder buildCollapsedTimerTemplate() : Does not have minimum text."
        }
}
