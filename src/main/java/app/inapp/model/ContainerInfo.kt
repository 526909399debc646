package app.inapp.model

/** What the view builder logs about a container it creates: its model id, position in the tree and size in pixels. */
class ContainerInfo(
    @JvmField val id: Int,
    @JvmField val isPrimaryContainer: Boolean,
    @JvmField val width: Int,
    @JvmField val height: Int
) {
    override fun toString(): String =
        "ContainerInfo(id=$id, isPrimaryContainer=$isPrimaryContainer, width=$width, height=$height)"
}
