package app.widget.template

/**
 * One layout of a rich-push template (the expanded view, say): its [type] (e.g. "imageBanner",
 * "stylizedBasic"), its [layoutStyle], its [cards] and the template's settings ([config]).
 * Builders read the cards also as [items], the image cards as [images], and the title shown
 * above the cards as [header] (null when the layout has none).
 */
open class RichPushTemplate(
    @JvmField val type: String,
    @JvmField val layoutStyle: LayoutStyle?,
    @JvmField val cards: List<Any?>,
    @JvmField val config: Any?
) {
    /** The same as [cards]. */
    val items: List<Any?> get() = cards

    /** The cards that show an image. */
    val images: List<CardWidget> get() = cards.filterIsInstance<CardWidget>()

    /** The title shown above the cards; null when the layout has none. */
    @JvmField
    var header: String? = null

    override fun toString(): String =
        "RichPushTemplate(type='$type', layoutStyle=$layoutStyle, cards=$cards, config=$config)"
}
