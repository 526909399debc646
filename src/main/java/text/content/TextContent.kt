/*
 * Holds a notification's title, message and summary text.
 */
package text.content

data class TextContent(
    val title: CharSequence,
    val message: CharSequence,
    val summary: CharSequence,
)
