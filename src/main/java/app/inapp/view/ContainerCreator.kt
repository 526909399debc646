package app.inapp.view

import app.inapp.model.ContainerSpec

/** Places a nudge's container on the screen described by [viewCreationMeta]; [tag] names it in log lines. */
internal class ContainerCreator(@JvmField val viewCreationMeta: ContainerSpec) {
    @Suppress("PropertyName")
    val LOG_TAG: String = "InApp_ContainerCreator"

    @JvmField
    val tag: String = LOG_TAG
}
