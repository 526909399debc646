// Stand-in for the app's shrunk copy of the player's analytics collector (the served player keeps
// the collector's event times private): the latest event time of each kind of player event.
package app.analytics

import android.util.SparseArray
import androidx.media3.exoplayer.analytics.AnalyticsListener

/** Collects a player's events for its analytics listeners. */
class PlaybackAnalyticsCollector {

    /** The latest event time of each event kind. */
    @JvmField
    val eventTimes = SparseArray<AnalyticsListener.EventTime>()
}
