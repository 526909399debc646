// Stand-in for the job-intent service of the geofence module, a separate module of the SDK's maker
// that is not in this tree. The tree's log supplier reads its log text through [a].
package app.geofence

/** Handles the geofence transition work in the background. */
class GeofenceJobIntentService {
    companion object {
        private const val TAG = "Geofence_5.0.2_GeofenceJobIntentService"

        /** The log text of onHandleWork(). */
        @JvmStatic
        fun a(): String = "$TAG onHandleWork() : "
    }
}
