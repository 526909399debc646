package app.inapp.widgets

import app.inapp.model.RenderContext

/** The builder of an image or GIF widget, loading [url] into its view. */
internal class BitmapLoader(renderContext: RenderContext, @JvmField val url: String) : BaseWidget(renderContext) {
    @JvmField
    val tag: String = "InApp_BitmapLoader"

    /** The same as [tag]. */
    val logTag: String get() = tag
}
