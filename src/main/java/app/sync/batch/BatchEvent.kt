package app.sync.batch

/** An event as the batch builder handles it; [name] is its action name. */
class BatchEvent(@JvmField val name: String)
