package app.inbox

import inboxmodel.InboxMessage

/** The inbox of one SDK instance as its callers use it: the [controller] and its [repository]. */
internal class InboxInstance(@JvmField val controller: InboxController) {

    @JvmField
    val repository = InboxRepository(
        InboxLocalRepository(controller.context, controller.storage, controller.sdkInstance),
        controller.sdkInstance
    )

    /** The messages stored under [tag], newest first. */
    fun fetchMessages(tag: String): List<InboxMessage> = repository.fetchMessages(tag)
}
