package app.notification

import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

/**
 * What a rich template builder gets: the parsed campaign ([pushPayload]), the notification
 * builder being filled and the intent that a click opens. A template that builds its views leaves
 * them in [viewState].
 */
class NotificationMetaData(
    @JvmField val pushPayload: NotificationPayload,
    @JvmField val notificationBuilder: NotificationCompat.Builder,
    @JvmField val clickIntent: Intent,
) {
    @JvmField
    val viewState = ViewState()

    /** The parsed campaign, under the name the template builders read. */
    val payload: NotificationPayload get() = pushPayload

    /** The views a template built: collapsed and expanded. */
    class ViewState {
        @JvmField
        var remoteViews: RemoteViews? = null

        @JvmField
        var collapsedViews: RemoteViews? = null
    }
}
