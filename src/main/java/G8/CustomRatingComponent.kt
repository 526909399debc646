package G8

import N8.CustomRatingStyle
import app.inapp.model.InAppWidgetModel

/**
 * The component of a custom-icon rating widget: its style ([viewStyle]) and, for each rating
 * value, the icon shown and the value it reports ([ratingIcons]).
 */
class CustomRatingComponent(
    override val viewStyle: CustomRatingStyle,
    @JvmField val ratingIcons: Map<Int, RatingIcon>
) : InAppWidgetModel.Component(null, viewStyle) {
    /** One icon: the [value] a choice of it reports, its image, and what a screen reader says for it. */
    class RatingIcon(
        @JvmField val value: String,
        @JvmField val imageUrl: String?,
        @JvmField val accessibility: Accessibility?
    ) {
        override fun toString(): String = "RatingIcon(value=$value, imageUrl=$imageUrl)"
    }

    /** The spoken [text] of an icon. */
    class Accessibility(@JvmField val text: String) {
        override fun toString(): String = "Accessibility(text=$text)"
    }

    override fun toString(): String = "CustomRatingComponent(viewStyle=$viewStyle, ratingIcons=$ratingIcons)"
}
