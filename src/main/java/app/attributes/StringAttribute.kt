package app.attributes

import kotlinx.serialization.Serializable

/** A named text value sent with a report, such as the meta of a crash. */
@Serializable
data class StringAttribute(val name: String, val value: String)
