package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Whether a visit is the user's first or a later one. */
@Serializable
enum class VisitType {
    @SerialName("New")
    NEW,

    @SerialName("Returning")
    RETURNING
}
