/*
 * Supplies the fixed log line announcing an attempt to build expanded image banner text, with a
 * caller-chosen lambda arity.
 */
package app.richpush.templates

import functions.Action
import kotlin.jvm.internal.Lambda

class ImageBannerTextLog(arity: Int) : Lambda<Any?>(arity), Action {
    override fun invoke(): String =
        "RichPush_6.1.0_ImageBannerBuilder buildExpandedImageBannerText() : Will try to build image banner text."
}
