package app.inapp.widgets

/** The state of an image nudge's build (whether its image is loaded yet), named by [tag] in its log lines. */
class ImageBuilderState(@JvmField var isImageLoaded: Boolean) {
    @JvmField
    val tag: String = "InApp_ImageBuilder"
}
