package app.entities

/** A user attribute as stored: its name, its value as text, when it was last tracked, its data type. */
data class AttributeEntity(
    @JvmField val trackedTime: Long,
    @JvmField val name: String,
    @JvmField val value: String,
    @JvmField val datatype: String,
)
