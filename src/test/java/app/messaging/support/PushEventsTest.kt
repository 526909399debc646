/*
 * Feeds notification bundles straight to PushUtils for an instance built and registered by hand.
 * It then polls the instance's stored data points until the expected count appears. Only the first
 * bundle has a usable campaign id, so exactly one received event must be stored, and its
 * attributes are then checked field by field.
 */
package app.messaging.support

import android.os.Bundle
import android.os.Looper
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A received notification becomes an event carrying the campaign's attributes; blank ids track nothing (the click event: PushTest). */
@RunWith(RobolectricTestRunner::class)
class PushEventsTest {

    /** At most five instances run in one process: the ones of this test go. */
    @After fun forgetInstances() = SdkInstanceManager.instances.clear()

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Reads up to 100 stored data points and parses each one's details JSON.
     */
    private fun stored(sdk: SdkInstance) = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository
        .getDataPoints(100).map { JSONObject(it.details) }

    private fun waitFor(sdk: SdkInstance, count: Int) {
        // Polls for up to five seconds, running the main looper between reads.
        val end = System.currentTimeMillis() + 5_000
        while (stored(sdk).size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        // Waits a little more after the count is reached, so a late unwanted event still fails the
        // exact count check.
        Thread.sleep(100)
        assertEquals(count, stored(sdk).size)
    }

    @Test fun receivedEventCarriesTheCampaign() {
        val sdk = SdkInstance(SdkCredentials("E3_APP", false), SdkConfig("E3_APP"), SdkDefaults.create())
        // Registers the hand-built instance with the manager; the cleanup clears the manager's
        // instances afterwards.
        SdkInstanceManager.addInstanceIfPossible(sdk)
        val payload = Bundle().apply {
            putString("gcm_campaign_id", "c1DTSDK42")
            putString("moe_push_source", "engagement")
            putString("from_appOpen", "TRUE")
            putString("shownOffline", "x")
            putString("moe_cid_attr", """{"variant":"B"}""")
        }
        PushUtils.handleNotificationReceived(context, sdk, payload, true)
        // A blank campaign id and a bundle with no id at all must both track nothing.
        PushUtils.handleNotificationReceived(context, sdk, Bundle().apply { putString("gcm_campaign_id", " ") }, false)
        PushUtils.handleNotificationReceived(context, sdk, Bundle(), false)
        waitFor(sdk, 1)
        val received = stored(sdk)[0]
        assertEquals("NOTIFICATION_RECEIVED_MOE", received.getString("EVENT_ACTION"))
        assertEquals(1, received.getInt("N_I_E"))
        val attributes = JSONObject(received.getString("EVENT_ATTRS"))
        // The stored campaign id keeps only "c1" of the sent "c1DTSDK42".
        assertEquals("c1", attributes.getString("gcm_campaign_id"))
        assertTrue(attributes.getBoolean("moe_direct_posting"))
        assertEquals("engagement", attributes.getString("source"))
        // The string values "TRUE" and "x" both come back as the boolean true.
        assertTrue(attributes.getBoolean("from_appOpen"))
        assertTrue(attributes.getBoolean("shownOffline"))
        // The JSON in moe_cid_attr is spread into the attributes, which gives variant B.
        assertEquals("B", attributes.getString("variant"))
    }
}
