package app.logs

import android.app.Application
import android.os.Bundle
import app.account.UserAccount
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.push.a_2
import backend.Backend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.EventStore
import utils.NetworkRequestHelper

/** A2 initialise from a push, A3 the logout job, A4 one component of each kind per instance. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: Backend

    @Before fun setUp() {
        SdkInstanceManager.instances.clear()
        backend = Backend.start(0)
        NetworkRequestHelper.baseUrl = backend.baseUrl()
    }

    @After fun tearDown() = backend.stop()

    private fun push(appId: String?) = Bundle().apply { if (appId != null) putString("moe_app_id", appId) }

    private fun until(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return condition()
    }

    @Test fun pushForTheResourceAppIdInitialisesItsInstanceOnce() {
        // The id in the resources is EXAMPLEAPPID; a debug push names it with the suffix.
        a_2().e(app, push("EXAMPLEAPPID_DEBUG"))
        val instance = SdkInstanceManager.getInstance("EXAMPLEAPPID")
        assertNotNull(instance)
        assertEquals("EXAMPLEAPPID", instance!!.initConfig.appId)
        a_2().e(app, push("EXAMPLEAPPID"))
        assertSame(instance, SdkInstanceManager.getInstance("EXAMPLEAPPID"))
    }

    @Test fun pushWithoutOrWithAnotherAppIdInitialisesNothing() {
        a_2().e(app, push(null))
        a_2().e(app, push("OTHER_APP"))
        assertTrue(SdkInstanceManager.getAllInstances().isEmpty())
    }

    @Test fun logoutSendsTheLogoutEventWithStoredDataThenClearsIt() {
        val sdk = EngagementSdk.initialise(app, SdkConfig("A3_APP"))!!
        EventStore.saveEvent(app, JSONObject().put("EVENT_ACTION", "before_logout"), sdk)
        UserAccount.logoutUser(app, "A3_APP")
        val events = {
            backend.received("/v1/sdk/report/add").flatMap { r ->
                val views = r.json().getJSONArray("viewsInfo")
                (0 until views.length()).map { views.getJSONObject(it).optString("EVENT_ACTION") }
            }
        }
        assertTrue(until { "MOE_LOGOUT" in events() })
        assertTrue("before_logout" in events())
        val local = ComponentRegistry.getAnalyticsManager(app, sdk).localRepository
        assertTrue(until { local.getDataPoints(10).isEmpty() && local.getBatchEntities().isEmpty() })
    }

    @Test fun componentsAreBuiltOncePerInstanceId() {
        val one = EngagementSdk.initialise(app, SdkConfig("A4_ONE"))!!
        val two = EngagementSdk.initialise(app, SdkConfig("A4_TWO"))!!
        assertSame(ComponentRegistry.getMainController(one), ComponentRegistry.getMainController(one))
        assertNotSame(ComponentRegistry.getMainController(one), ComponentRegistry.getMainController(two))
        assertSame(ComponentRegistry.getAnalyticsManager(app, one), ComponentRegistry.getAnalyticsManager(app, one))
        assertNotSame(ComponentRegistry.getAnalyticsManager(app, one), ComponentRegistry.getAnalyticsManager(app, two))
        assertSame(ComponentRegistry.getEventManager(one), ComponentRegistry.getEventManager(one))
        assertSame(two, ComponentRegistry.getMainController(two).sdkInstance)
    }
}
