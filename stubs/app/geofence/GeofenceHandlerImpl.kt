// Stand-in for the handler of the geofence module, a separate module of the SDK's maker that is not
// in this tree. GeofenceHandlerLoader creates it by reflection; with it the loader finds a handler.
package app.geofence

/** The geofence module's handler: the core calls nothing on it. */
class GeofenceHandlerImpl : GeofenceHandler
