package global

/** Process-wide state that the sync reads; the app-lifecycle handling keeps [isForeground]. */
object GlobalState {
    @JvmStatic
    @Volatile
    var isForeground: Boolean = false
}
