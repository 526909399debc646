package app.plugins

/**
 * The Flutter plug-in of the geofence module: starts and stops geofence monitoring for the Dart
 * side. Its log lines name it; the module itself is loaded by class name when present.
 */
class GeofencePlugin
