package plugin.base.model

/**
 * Class to store Permission Result.
 */
class PermissionResult(
    val isGranted: Boolean,
    val type: PermissionType
) {
    /**
     * A plain class has no generated toString, so the fields are listed here.
     */
    override fun toString(): String = "PermissionResult(isGranted=$isGranted, type=$type)"
}
