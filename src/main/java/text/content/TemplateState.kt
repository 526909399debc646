package text.content

/** Which views of a rich-push template were built: the collapsed one, the expanded one. */
class TemplateState(
    @JvmField val isCollapsedTemplateBuilt: Boolean,
    @JvmField val isExpandedTemplateBuilt: Boolean
) {
    override fun toString(): String =
        "TemplateState(isCollapsedTemplateBuilt=$isCollapsedTemplateBuilt, isExpandedTemplateBuilt=$isExpandedTemplateBuilt)"
}
