// Stand-in for the controller of the geofence module, a separate module of the SDK's maker that is
// not in this tree. The tree's log suppliers only name it (setGeofence, onGeofenceHit,
// fetchAndUpdateFences, onStartGeofenceMonitoring).
package app.geofence

/** Sets the fences of the geofence campaigns and processes fence hits. */
class GeofenceController
