package app.geofence

import app.logger.Logger2 as Logger

import app.geofence.GeofenceHandlerImpl

internal object GeofenceHandlerLoader {

  // Stays null when the geofence implementation can't be instantiated.
  internal val geofenceHandler: GeofenceHandler? =
    try {
      // Throwable is caught so linkage errors from an absent module also end in null.
      GeofenceHandlerImpl::class.java.newInstance()
    } catch (throwable: Throwable) {
      Logger.print(3) { "Geofence module not found." }
      null
    }
}
