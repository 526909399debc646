/*
 * Checks that PushNotificationManager.showNotification posts nothing for three payloads and then
 * posts a complete one through the same manager. The three are sent while POST_NOTIFICATIONS is
 * denied, with a blank title, and from an instance whose small icon is -1. Each case builds its
 * own SdkInstance under a distinct app id and registers it in SdkInstanceManager. Results are read
 * back from Robolectric's shadow NotificationManager as title extras, after idling the main looper
 * so work queued there has run. Call order matters, because the permission is denied only for the
 * first call and granted again before the rest.
 */
package app.push

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import app.activities.FcmConfig
import app.activities.NotificationConfig
import app.activities.PushConfig
import app.activities.PushKitConfig
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** No notification without the permission, a title and message, or a small icon (PushTest covers the rest). */
@RunWith(RobolectricTestRunner::class)
class ShowNotificationTest {

    /** At most five instances run in one process: the ones of this test go. */
    @After fun forgetInstances() = SdkInstanceManager.instances.clear()

    /**
     * A getter, so each use asks Robolectric for the current test application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * The small icon is the first NotificationConfig argument, and callers pass -1 for the no-icon
     * case.
     */
    private fun instance(appId: String, smallIcon: Int = android.R.drawable.ic_dialog_info): SdkInstance {
        val config = SdkConfig(appId)
        config.push = PushConfig(20, NotificationConfig(smallIcon, -1, -1, false, true, true, false), FcmConfig(true), PushKitConfig(false))
        // The instance is added to SdkInstanceManager so the manager created for it can be matched
        // against the payload's app id.
        return SdkInstance(SdkCredentials(appId, false), config, SdkDefaults.create()).also { SdkInstanceManager.addInstanceIfPossible(it) }
    }

    /**
     * Each payload carries a different campaign id, so no two calls send an identical payload.
     */
    private fun payload(appId: String, campaignId: String, title: String = "Sale") = Bundle().apply {
        putString("moe_app_id", appId)
        putString("gcm_campaign_id", campaignId)
        putString("gcm_title", title)
        putString("gcm_alert", "Everything half price")
        putString("moe_sent_time", System.currentTimeMillis().toString())
    }

    /**
     * Collects the "android.title" extra of every notification still posted, so an empty list
     * means nothing was shown.
     */
    private fun posted() = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .allNotifications.map { it.extras.getString("android.title") }

    @Test fun payloadsThatCannotShowAreDropped() {
        // Denied only around the first call; the grant two lines down restores it for every later
        // case.
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        PushNotificationManager(instance("E1_DENIED")).showNotification(context, payload("E1_DENIED", "c1"))
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val manager = PushNotificationManager(instance("E1_APP"))
        // The title is a single space, so the payload has a blank title while its message is still
        // present.
        manager.showNotification(context, payload("E1_APP", "c3", title = " "))
        PushNotificationManager(instance("E1_NO_ICON", smallIcon = -1)).showNotification(context, payload("E1_NO_ICON", "c5"))
        // Runs anything posted to the main looper before the first assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), posted())
        // The same instance shows a complete payload.
        manager.showNotification(context, payload("E1_APP", "c6"))
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one entry: the c6 payload with the default title "Sale", and nothing left over
        // from the dropped calls.
        assertEquals(listOf("Sale"), posted())
    }
}
