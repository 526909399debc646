package app.geofencemodel

/**
 * One geofence that was hit: the geofence module's request id of the fence, the transition that
 * happened (enter, exit or dwell) and where the device was (latitude, longitude, accuracy in m).
 */
data class FenceData(
    val requestId: String,
    val transitionType: String,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float
)
