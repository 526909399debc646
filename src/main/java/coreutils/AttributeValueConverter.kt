package coreutils

/** Turns a user-entered attribute string into the value that is tracked. */
object AttributeValueConverter {
    /** Surrounding white space is dropped; the value stays a string. */
    @JvmStatic
    fun convert(value: String): Any = value.trim()
}
