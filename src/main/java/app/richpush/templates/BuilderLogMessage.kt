/*
 * When invoked, returns one of two fixed log prefixes: type 0 selects the first, and any other
 * value selects the second.
 */
package app.richpush.templates

class BuilderLogMessage(owner: Any?, private val type: Int) : () -> String {
    override fun invoke(): String = getLogMsg()
    private fun getLogMsg() = when (type) {
        0 -> "RichPush_6.1.0_CarouselBuilder buildSimpleCarousel() : "
        else -> "RichPush_6.1.0_StylizedBasicTemplateBuilder buildCollapsedStylizedBasic() : "

    }

}
