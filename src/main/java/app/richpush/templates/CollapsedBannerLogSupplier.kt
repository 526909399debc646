/*
 * A zero-argument function that, when invoked, returns a fixed log message picked by kind:
 * image-banner for 0, template-build for 1, timer-template for anything else.
 */
package app.richpush.templates

import kotlin.jvm.internal.Lambda

class CollapsedBannerLogSupplier(owner: Any?, val kind: Int) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> "RichPush_6.1.0_ImageBannerBuilder buildCollapsedImageBanner() : Will try to build image banner template"
        1 -> "RichPush_6.1.0_TemplateBuilder buildTemplate() : Will attempt to build template."
        else -> "RichPush_6.1.0_TimerTemplateBuilder buildExpandedProgressTemplate() : Does not have minimum text."
    }
}
