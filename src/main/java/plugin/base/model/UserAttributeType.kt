package plugin.base.model

/**
 * Kind of a user attribute sent by the plug-in: a plain value, the unique id, or a location.
 */
enum class UserAttributeType {
    STANDARD,
    UNIQUE,
    LOCATION
}
