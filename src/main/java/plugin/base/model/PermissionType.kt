package plugin.base.model

/**
 * The permission a [PermissionResult] is about.
 */
enum class PermissionType {
    PUSH
}
