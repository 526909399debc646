/*
 * Serves three callback roles and reads first and second differently in each. As a listener-set
 * iteration event, it delivers accumulated flags to an analytics listener as Events. As a player
 * supplier, it builds an ExoPlayer for a media asset. As a task completion listener, it hands the
 * task and a reply to AnalyticsBridge.
 */
package app.bridge2

import android.content.Context
import app.analytics.PlaybackAnalyticsCollector
import androidx.media3.exoplayer.analytics.AnalyticsListener as PlaybackAnalyticsListener
import app.checks.Checks
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import app.player.FixedSourceFactorySupplier
import app.player.PlayerFactory
import androidx.media3.exoplayer.ExoPlayer
import app.videoplayer.MediaAsset
import app.videoplayer.VideoPlayerFactory
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class PluginCompleteListener(
    val first: Any?,
    val second: Any?
) : OnCompleteListener<Any?>, VideoPlayerFactory.PlayerSupplier, ListenerSet.IterationFinishedEvent<Any> {


    override fun invoke(listener: Any, flags: FlagSet) {
        val analyticsListener = listener as PlaybackAnalyticsListener
        // Events pairs the flags with the collector's eventTimes, and the listener receives them
        // together with the player passed as second.
        val events = PlaybackAnalyticsListener.Events(flags, (first as PlaybackAnalyticsCollector).eventTimes)
        analyticsListener.onEvents(second as Player, events)
    }

    override fun get(): ExoPlayer {
        val anyContext = first as Context
        val builder = PlayerFactory.Builder(anyContext)
        val sourceFactory = (second as MediaAsset).createMediaSourceFactory(anyContext)
        Checks.checkState(!builder.built)

        // Every player from this supplier uses the one source factory created from the asset
        // above, so the builder does not make its own.
        builder.sourceFactorySupplier = FixedSourceFactorySupplier(sourceFactory)
        return builder.build()
    }

    override fun onComplete(task: Task<Any?>) {
        val reply = second as ResultReply
        AnalyticsBridge.completeWithResult(task, reply)
    }

}
