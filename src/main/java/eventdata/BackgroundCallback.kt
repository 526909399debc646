package eventdata

/**
 * The callback posted with the app-background bus event ([kind] 0); the bus runs it before it
 * tells the event's listeners. It has no work of its own.
 */
class BackgroundCallback(@JvmField val kind: Int) : Runnable {
    override fun run() {}
}
