package app.location

/** A geofence transition as the location service delivers it; [errorCode] is 0 without error. */
class GeofenceEvent(@JvmField val errorCode: Int)
