/*
 * Checks that an SDK instance's activity tracker lists the three activities the test manifest
 * declares and records each as exactly one activity-start data point in the instance's local
 * analytics store. A second tracking pass must add nothing.
 */
package app.inapp2

import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each activity of the manifest is tracked once as an activity-start event. */
@RunWith(RobolectricTestRunner::class)
class ScreenTrackingTest {

    /** At most five instances run in one process: the ones of this test go. */
    @After fun forgetInstances() = SdkInstanceManager.instances.clear()

    @Test fun manifestActivitiesAreTrackedOnceEach() {
        val context = RuntimeEnvironment.getApplication()
        val sdk = SdkInstance(SdkCredentials("D14_APP", false), SdkConfig("D14_APP"), SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        // Reads up to 100 stored points and keeps only the activity-start ones. It returns their
        // activity names sorted, so the comparison ignores order.
        fun tracked() = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getDataPoints(100)
            .map { JSONObject(it.details) }.filter { it.getString("EVENT_ACTION") == "EVENT_ACTION_ACTIVITY_START" }
            .map { JSONObject(it.getString("EVENT_ATTRS")).getString("ACTIVITY_NAME") }.sorted()
        val tracker = ActivityTracker(sdk)
        val declared = tracker.getActivityNames(context).sorted()
        assertEquals(listOf("app.push.PermissionActivity", "app.push.PushClickDialogTracker", "app.push.PushTracker"), declared)

        tracker.trackActivities(context)
        // Tracking finishes off the test thread, so the test polls every 20 ms for up to 5 s until
        // there are as many start events as declared activities.
        val end = System.currentTimeMillis() + 5_000
        while (tracked().size < declared.size && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(declared, tracked())
        // A repeat pass has nothing to wait for. A fixed 300 ms pause gives any duplicate time to
        // be stored before the same three names are checked.
        tracker.trackActivities(context)
        Thread.sleep(300)
        assertEquals(declared, tracked())
    }
}
