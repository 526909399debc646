/*
 * Tests what SdkStateHelper's switches for one app id do to event storage and push display. start
 * gives the push config a small icon. push hands a bundle to PushPayloadHelper and returns the
 * titles of every notification posted so far. stored lists the EVENT_ACTION of the stored data
 * points. Because the notification list accumulates, each later assertion also shows that no
 * earlier push was posted.
 */
package app.logs

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import app.SdkStart
import app.account.SdkStateHelper
import app.bootstrap.SdkConfig
import app.core.model.DataPoint
import app.events2.EventHandler
import app.messaging.MessagingInstanceProvider
import app.model.SdkInstance
import app.push.ModuleState
import app.push.PushPayloadHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The SDK and its data tracking switched off and on through the SDK-state calls of an app id. */
@RunWith(RobolectricTestRunner::class)
class ComplianceSwitchesTest {
    @get:Rule val sdks = SdkStart()
    private val context get() = sdks.context

    private fun start(appId: String): SdkInstance = sdks.start(appId, SdkConfig(appId).apply {
        push = push.copy(meta = push.meta.copy(smallIcon = android.R.drawable.ic_dialog_info))
    })

    private fun stored(sdk: SdkInstance) = ComponentRegistry.getAnalyticsManager(context, sdk)
        .localRepository.getDataPoints(100).map { JSONObject(it.details).getString("EVENT_ACTION") }

    /** Hands a push to the SDK as the app's messaging service does; the titles posted so far. */
    private fun push(appId: String, campaignId: String): List<String?> {
        // Grants the notification permission so that only the SDK's own state decides whether a
        // notification is posted.
        shadowOf(context).grantPermissions("android.permission.POST_NOTIFICATIONS")
        PushPayloadHelper().handlePushPayload(context, Bundle().apply {
            putString("moe_app_id", appId)
            putString("gcm_campaign_id", campaignId)
            putString("gcm_title", campaignId)
            putString("gcm_alert", "message")
        })
        // Runs the main looper's pending work so that a notification posted through it is in the
        // list before it is read.
        ShadowLooper.idleMainLooper()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.map { it.extras.getString("android.title") }
    }

    @Test fun sdkOffStopsTrackingAndPushesUntilEnabled() {
        val sdk = start("C8_APP")
        val repository = ComponentRegistry.getAnalyticsManager(context, sdk)
        val messaging = MessagingInstanceProvider.controllerFor(context, sdk)
        // The SDK is switched off by a job, not at once, so the state is awaited below instead of
        // being read straight away.
        SdkStateHelper.disableSdk(context, "C8_APP")
        // The job's last step switches messaging off: the test switches it on again after it.
        sdks.await { !ModuleState.getNotificationManager(sdk).pushHandler.isEnabled() && !messaging.isEnabled }
        assertEquals(false, repository.isEnabled())
        EventHandler.getInstance(sdk).trackEvent(context, DataPoint("while_off", JSONObject()))
        // With the SDK off, the push is not shown and the accumulated list stays empty.
        assertEquals(emptyList<String>(), push("C8_APP", "off"))
        // Messaging on again alone: the push handler still holds pushes back.
        messaging.setState(true)
        assertEquals(emptyList<String>(), push("C8_APP", "handler_off"))
        SdkStateHelper.enableSdk(context, "C8_APP")
        sdks.await { repository.isEnabled() && ModuleState.getNotificationManager(sdk).pushHandler.isEnabled() && messaging.isEnabled }
        // After enableSdk, all three switches are awaited, and the push titled on becomes the
        // first notification.
        assertEquals(listOf("on"), push("C8_APP", "on"))
        // Messaging off alone is enough to show no push.
        messaging.setState(false)
        // The list still holds only on, so the messaging_off push was not posted.
        assertEquals(listOf("on"), push("C8_APP", "messaging_off"))
        EventHandler.getInstance(sdk).trackEvent(context, DataPoint("back_on", JSONObject()))
        // while_off was tracked while the SDK was off and was not stored, so only back_on appears.
        assertEquals(listOf("back_on"), stored(sdk).filter { it == "while_off" || it == "back_on" })
    }

    @Test fun dataTrackingOffKeepsOnlyAllowedEvents() {
        val sdk = start("C8_TRACKING")
        SdkStateHelper.disableDataTracking(context, "C8_TRACKING")
        EventHandler.getInstance(sdk).trackEvent(context, DataPoint("opted_out", JSONObject()))
        SdkStateHelper.enableDataTracking(context, "C8_TRACKING")
        EventHandler.getInstance(sdk).trackEvent(context, DataPoint("opted_in", JSONObject()))
        // opted_out, tracked while data tracking was off, is not stored; opted_in is.
        assertEquals(listOf("opted_in"), stored(sdk).filter { it.startsWith("opted_") })
    }
}
