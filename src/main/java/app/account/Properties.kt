package app.account

/**
 * The attributes of one event that the app or the SDK tracks, in the order they were added, and
 * whether the event counts as a user interaction (interactive events start and extend sessions).
 */
class Properties {
    @JvmField
    val attributes: LinkedHashMap<String, Any?> = LinkedHashMap()

    /** Attributes that hold a point in time, by name. */
    @JvmField
    val dateTimeAttributes: LinkedHashMap<String, Any?> = LinkedHashMap()

    @JvmField
    var isInteractive: Boolean = true

    /** Adds [value] under [key]; a blank key is ignored. Returns this builder. */
    fun addAttribute(value: Any?, key: String): Properties {
        if (key.isBlank()) return this
        attributes[key] = value
        return this
    }

    override fun toString(): String =
        "Properties(attributes=$attributes, dateTimeAttributes=$dateTimeAttributes, isInteractive=$isInteractive)"
}
