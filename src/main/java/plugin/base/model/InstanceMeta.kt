/*
 * Serializable wrapper around an app id, nested in the other models here, such as PayloadData.
 */
package plugin.base.model

import kotlinx.serialization.Serializable

@Serializable
class InstanceMeta(
    val appId: String
)
