package app.inappmodel

import app.inapp.model.style.ContainerStyle
import app.session.ContainerLayout
import app.session.NodeType

/**
 * A container of a native in-app: its model [id], how it lays out its children ([orientation]:
 * a row or a column), its [style], and its [children], each a widget or a nested container.
 */
class InAppContainer(
    @JvmField val id: Int,
    @JvmField val style: ContainerStyle,
    @JvmField val orientation: ContainerLayout,
    @JvmField val children: List<Node>
) {
    /** One child: [content] is an InAppWidgetModel for a WIDGET, an [InAppContainer] for a CONTAINER. */
    class Node(@JvmField val type: NodeType, @JvmField val content: Any) {
        override fun toString(): String = "Node(type=$type, content=$content)"
    }

    override fun toString(): String = "InAppContainer(id=$id, style=$style, orientation=$orientation, children=$children)"
}
