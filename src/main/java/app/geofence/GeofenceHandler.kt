package app.geofence

/** The handler of the optional geofence module, which the core loads through [GeofenceHandlerLoader]. */
interface GeofenceHandler
