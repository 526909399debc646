/*
 * Holds the user and anonymous identifiers attached to a batch. Every field defaults to null, so
 * decoding accepts any subset of these keys.
 */
package batch.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.internal.model.data.BatchIdentifiers")
data class BatchIdentifiers(
    @SerialName("moe_user_id")
    val moeUserId: String? = null,

    @SerialName("user_identities")
    val userIdentities: Map<String, String>? = null,

    @SerialName("previous_identities")
    val previousIdentities: Map<String, String>? = null,

    @SerialName("segment_id")
    val segmentAnonymousId: String? = null,

    @SerialName("m_particle_id")
    val mParticleAnonymousId: String? = null
)
