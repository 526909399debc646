// Stand-in for the app-state observer of the geofence module, a separate module of the SDK's maker
// that is not in this tree. The tree's log suppliers only name it (onStateChange).
package app.geofence.state

/** Follows the app's foreground/background changes for the geofence module. */
class GeofenceAppStateObserver
