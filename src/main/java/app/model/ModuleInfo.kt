package app.model

import kotlinx.serialization.Serializable

/** A module integrated with the SDK: its name, its version and the flag that it reports. */
@Serializable
data class ModuleInfo(
    val moduleName: String,
    val version: String,
    val flag: Boolean
)
