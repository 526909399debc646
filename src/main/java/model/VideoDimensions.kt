package model

import app.model.ContainerDimensions

/** The size of a nudge's video as read from the file ([dimension]) and its length in milliseconds. */
class VideoDimensions(@JvmField val dimension: ContainerDimensions, @JvmField val duration: Long) {
    override fun toString(): String = "VideoDimensions(dimension=$dimension, duration=$duration)"
}
