/*
 * When invoked, returns a fixed log prefix chosen by kind: image banner for 0, template build for
 * 1, unclicked-message count otherwise.
 */
package app.richpush.templates

import kotlin.jvm.internal.Lambda

class UnclickedCountLogSupplier(owner: Any?, val kind: Int) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> "RichPush_6.1.0_ImageBannerBuilder buildExpandedImageBanner() : "
        1 -> "RichPush_6.1.0_TemplateBuilder buildTemplate() : "
        else -> "InboxCore_4.1.0_InboxProcessor getUnClickedMessageCount():"
    }
}
