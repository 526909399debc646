package app.inapp.model

/** Margins, in pixels, that keep an in-app clear of the system bars. */
class ContainerInsets(
    @JvmField val left: Int,
    @JvmField val right: Int,
    @JvmField val top: Int,
    @JvmField val bottom: Int
) {
    override fun toString(): String = "ContainerInsets(left=$left, right=$right, top=$top, bottom=$bottom)"
}
