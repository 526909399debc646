package links

/**
 * How a link is opened: [browserOptions] says whether the browser may be used and which extra
 * request headers it gets.
 */
class LinkConfig(val browserOptions: BrowserOptions) {

    /** [enabled] null counts as disabled; [headers] are sent with the request when given. */
    class BrowserOptions(val enabled: Boolean?, val headers: Map<String, String>?)
}
