package app.inapp.model

import app.model.ContainerDimensions

/**
 * The space an in-app is laid out in: the screen [dimension] in pixels, the heights of the status
 * and navigation bars, and the [horizontal]/[vertical] insets that an HTML in-app keeps from the
 * window edges.
 */
class ContainerSpec(
    @JvmField val dimension: ContainerDimensions,
    @JvmField val statusBarHeight: Int,
    @JvmField val navigationBarHeight: Int,
    @JvmField val horizontal: Int,
    @JvmField val vertical: Int
) {
    /** The same as [dimension]. */
    val dimensions: ContainerDimensions get() = dimension

    override fun toString(): String =
        "ContainerSpec(dimension=$dimension, statusBarHeight=$statusBarHeight, navigationBarHeight=$navigationBarHeight, horizontal=$horizontal, vertical=$vertical)"
}
