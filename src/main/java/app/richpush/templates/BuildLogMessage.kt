/*
 * When invoked, returns one of three fixed log texts, chosen by the type code.
 */
package app.richpush.templates

class BuildLogMessage(owner: Any?, private val type: Int) : () -> String {
    override fun invoke(): String = getLogMsg()
    private fun getLogMsg() = when (type) {
        0 -> "RichPush_6.1.0_CarouselBuilder buildSimpleCarousel() : Does not have minimum text."
        1 -> "RichPush_6.1.0_ImageBannerBuilder buildExpandedImageBannerText() : "
        else -> "InboxCore_4.1.0_DatabaseMigrationHelper migrate() : migration completed"

    }

}
