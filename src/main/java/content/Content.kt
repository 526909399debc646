package content

/** The text parts of a template card; [items] holds the texts of its list rows. */
data class Content(
    val title: String? = null,
    val body: String? = null,
    val summary: String? = null,
    val header: String? = null,
    val caption: String? = null,
    val footer: String? = null,
    val items: List<String> = emptyList(),
)
