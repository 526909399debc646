package plugin.base.model

/**
 * What the plug-in opts the user in or out of; parsed from the upper-cased "type" field.
 */
enum class OptOutType {
    DATA
}
