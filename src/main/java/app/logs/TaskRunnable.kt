package app.logs

import audio.AudioRenderer

/**
 * An audio event run on the player's handler thread; [kind] 9: the audio sink was set up, and
 * [payload] describes it.
 */
class TaskRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {

    override fun run() {
        when (kind) {
            9 -> (target as AudioRenderer.EventDispatcher).listener?.onAudioSinkInitialized(payload)
        }
    }
}
