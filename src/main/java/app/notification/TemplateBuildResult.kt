package app.notification

/**
 * The outcome of building a rich template. [state] is [BUILT] when the template's views were
 * built; any other value says why not ([NO_HANDLER]: no rich module, [NOT_BUILT]: the builder
 * gave up). [isOngoing] asks for a sticky notification, [isStyleApplied] says the template set its
 * own style, and [shouldPostUpdate] says a re-rendered notification must be posted again.
 */
data class TemplateBuildResult(
    val state: Int,
    val isOngoing: Boolean,
    val isStyleApplied: Boolean,
    val shouldPostUpdate: Boolean = state == BUILT,
) {
    val isBuilt: Boolean get() = state == BUILT

    companion object {
        const val BUILT = 0
        const val NOT_BUILT = 1
        const val NO_HANDLER = 7
    }
}
