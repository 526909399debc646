// Stand-in for the geofence broadcast receiver of the geofence module, a separate module of the
// SDK's maker that is not in this tree. The tree's log supplier reads its log text through [b].
package app.geofence

/** Receives the geofence transitions that the location service broadcasts. */
class GeoFenceBroadcastReceiver {
    companion object {
        private const val TAG = "Geofence_5.0.2_GeoFenceBroadcastReceiver"

        /** The log text of [receiver]'s onReceive(). */
        @JvmStatic
        fun b(receiver: GeoFenceBroadcastReceiver): String = "$TAG onReceive() : "
    }
}
