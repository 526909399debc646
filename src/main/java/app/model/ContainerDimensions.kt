package app.model

/** A width and a height in pixels (either may be a LayoutParams constant such as MATCH_PARENT). */
data class ContainerDimensions(var width: Int, var height: Int)
