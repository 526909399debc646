package app.widget.template

/**
 * One layout of a rich-push template (the expanded view, say): its [type] (e.g. "imageBanner",
 * "stylizedBasic"), its [layoutStyle], its [cards] and the template's settings ([config]).
 * Builders read the cards also as [items].
 */
open class RichPushTemplate(
    @JvmField val type: String,
    @JvmField val layoutStyle: LayoutStyle?,
    @JvmField val cards: List<Any?>,
    @JvmField val config: Any?
) {
    /** The same as [cards]. */
    val items: List<Any?> get() = cards

    override fun toString(): String =
        "RichPushTemplate(type='$type', layoutStyle=$layoutStyle, cards=$cards, config=$config)"
}
