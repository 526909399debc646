package app.inapp.payload

import app.model.ContainerDimensions

/** The media of an image or video widget: where it is ([url]) and its size when the campaign gives one. */
class WidgetPayload(@JvmField val url: String, @JvmField val dimension: ContainerDimensions?) {
    override fun toString(): String = "WidgetPayload(url=$url, dimension=$dimension)"
}
