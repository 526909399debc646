package app.logs

import android.os.Bundle
import android.os.Looper
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A2, C4, C10: initialise from a push payload, device data, push opt-in. */
@RunWith(RobolectricTestRunner::class)
class SdkHelperTest {

    /** At most five instances run in one process: the ones of this test go. */
    @After fun forgetInstances() = SdkInstanceManager.instances.clear()

    private val context get() = RuntimeEnvironment.getApplication()

    /** At most five instances run in one process; each test starts its own. */
    @org.junit.Before fun clearInstances() = SdkInstanceManager.instances.clear()

    private fun payload(appId: String?) = Bundle().apply { if (appId != null) putString("moe_app_id", appId) }

    @Test fun pushPayloadInitialisesOnlyTheResourceAppId() {
        // The resource app id is "EXAMPLEAPPID" (src/main/res).
        assertEquals("EXAMPLEAPPID", SdkHelper.getAppIdFromResources(context))
        SdkHelper.initialiseSDKIfNotInitialised(context, payload("OTHER_APP"))
        assertNull(SdkInstanceManager.getInstance("OTHER_APP"))
        SdkHelper.initialiseSDKIfNotInitialised(context, payload(null))

        SdkHelper.initialiseSDKIfNotInitialised(context, payload("EXAMPLEAPPID_DEBUG"))
        val instance = SdkInstanceManager.getInstance("EXAMPLEAPPID")!!
        assertSame(instance, SdkHelper.initialiseSdkInstance(context, "EXAMPLEAPPID"))
        val other = EngagementSdk.initialise(context, SdkConfig("CACHED_APP"))!!
        assertSame(other, SdkHelper.initialiseSdkInstance(context, "CACHED_APP"))
    }

    @Test fun deviceDataTellsNewOrReturningWithDayAndHour() {
        val sdk = EngagementSdk.initialise(context, SdkConfig("C4_APP"))!!
        val json = SdkHelper.getDeviceDataJson(context, sdk)
        assertEquals("NEW", json.getString("status"))
        assertTrue(json.getString("day") in setOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"))
        assertTrue(json.getString("hour").matches(Regex("\\d\\d")))
    }

    @Test fun pushOptInIsTrackedAsAnAttributeButNullIsNot() {
        val sdk = EngagementSdk.initialise(context, SdkConfig("C10_APP"))!!
        fun optIns() = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getDataPoints(100)
            .map { JSONObject(JSONObject(it.details).optString("EVENT_ATTRS", "{}")) }
            .filter { it.has("moe_push_opted") }.map { it.getString("moe_push_opted") }
        SdkHelper.setPushOptIn(context, sdk, true)
        SdkHelper.setPushOptIn(context, sdk, null)
        SdkHelper.setPushOptIn(context, sdk, false)
        val end = System.currentTimeMillis() + 5_000
        while (optIns().size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        Thread.sleep(200)
        assertEquals(listOf("true", "false"), optIns())
    }
}
