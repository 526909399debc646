/*
 * On invoke, returns a constant log message selected by kind: 0 and 1 give image-banner and
 * template messages, every other value the timer-template one.
 */
package app.richpush.templates

import kotlin.jvm.internal.Lambda

class ExpandedBannerLogSupplier(owner: Any?, val kind: Int) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> "RichPush_6.1.0_ImageBannerBuilder buildExpandedImageBanner() : Will try to build image banner."
        1 -> "RichPush_6.1.0_TemplateBuilder buildTemplate() : Updated payload: "
        else -> "RichPush_6.1.0_TimerTemplateBuilder buildExpandedTimerTemplate() : Does not have minimum text."
    }
}
