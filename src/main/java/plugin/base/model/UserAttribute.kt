/*
 * Holds one user attribute (name, untyped value and UserAttributeType) scoped to an InstanceMeta.
 */
package plugin.base.model

internal data class UserAttribute(
    val instanceMeta: InstanceMeta,
    val name: String,
    val value: Any,
    val type: UserAttributeType
)
