package playback

import functions.Action

/** Lazy log text about a nudge's video player ([owner]); [kind] picks the message. */
class ImageTask2(@JvmField val owner: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        3 -> "InApp_VideoPlayer onCompletion() : video completed, position reset to the start"
        else -> "InApp_VideoPlayer : $owner"
    }
}
