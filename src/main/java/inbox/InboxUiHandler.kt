package inbox

/** The handler of the optional inbox UI module, which the core loads by class name. */
interface InboxUiHandler
