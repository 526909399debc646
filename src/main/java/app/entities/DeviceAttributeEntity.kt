package app.entities

/** A custom device attribute row; [syncStatus] 0 is not yet sent, 1 sent. */
data class DeviceAttributeEntity(
    val name: String,
    val value: String,
    val datatype: String,
    val trackedTime: Long,
    val syncStatus: Int,
)
