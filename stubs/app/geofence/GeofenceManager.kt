// Stand-in for the manager of the geofence module, a separate module of the SDK's maker that is not
// in this tree. The tree's log suppliers only name it (onGeofenceHit).
package app.geofence

/** Receives the geofence transition intents of the location service. */
class GeofenceManager
