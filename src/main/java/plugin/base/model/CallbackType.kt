package plugin.base.model

/**
 * The self-handled in-app event that the plug-in reports; parsed from the upper-cased "type" field.
 */
enum class CallbackType {
    SHOWN,
    CLICKED,
    DISMISSED
}
