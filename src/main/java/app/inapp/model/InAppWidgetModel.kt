package app.inapp.model

import app.inapp.styles.InAppStyle
import app.session.WidgetType

/**
 * One widget of a native in-app: its [id], [type], what it shows and how ([component]), the
 * actions run when it is used, and the media [payload] of an image or video widget (null
 * otherwise). Callers read the type also as [widgetType] and the component as [style].
 */
class InAppWidgetModel(
    @JvmField val id: Int,
    @JvmField val type: WidgetType,
    @JvmField val component: Component,
    @JvmField val actions: List<Any>?,
    @JvmField val payload: Any?
) {
    /** The [content] of a widget (its text, or the URL of its image) and its style ([viewStyle], also read as [style]). */
    open class Component(@JvmField val content: String?, style: InAppStyle) {
        open val viewStyle: InAppStyle = style

        val style: InAppStyle get() = viewStyle

        override fun toString(): String = "Component(content=$content, style=$viewStyle)"
    }

    val widgetType: WidgetType get() = type

    val style: Component get() = component

    override fun toString(): String = "InAppWidgetModel(id=$id, type=$type, component=$component, actions=$actions)"
}
