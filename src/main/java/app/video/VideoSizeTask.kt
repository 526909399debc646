package app.video

import functions.Action

/** Log text of the job that switches messaging off, chosen by [kind]. */
class VideoSizeTask(@JvmField val owner: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        10 -> "MessagingController setState() : could not turn messaging off"
        else -> "MessagingController : "
    }
}
