package app.push

import java.util.Collections

/** The push calls of the plug-in channel that wait until the push module can take them. */
object PushRegistry {
    @JvmField
    val pendingHandlers: MutableList<Any> = Collections.synchronizedList(ArrayList())
}
