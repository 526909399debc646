/*
 * Records one tracked event as a serializable value whose properties map to the upper-case JSON
 * keys shown.
 */
package batch.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if EVENT_ACTION, EVENT_G_TIME or EVENT_L_TIME is missing; the other keys default
 * to null.
 */
@Serializable
@SerialName("com.moengage.core.internal.model.data.ViewInfo")
data class ViewInfo(@SerialName("EVENT_ACTION") val eventAction: String,
                    @SerialName("EVENT_ATTRS") val eventAttributes: String? = null,
                    @SerialName("EVENT_ATTRS_CUST")val eventCustomAttributes: String? = null,
                    @SerialName("EVENT_G_TIME") val eventGTime: String,
                    @SerialName("EVENT_L_TIME") val eventLTime: String,
                    @SerialName("N_I_E") val nonInteractiveEvent: Int? = null)
