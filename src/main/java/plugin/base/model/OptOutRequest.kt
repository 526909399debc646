/*
 * Pairs an opt-out type with its opted-out state for the app named by InstanceMeta.
 */
package plugin.base.model

internal class OptOutRequest(
    val instanceMeta: InstanceMeta,
    val optOutType: OptOutType,
    val optedOut: Boolean
)
