/*
 * Checks how instances come into existence. A push bundle's app id alone can start the instance
 * configured in resources, while pushes with no id or a foreign id start none. The component
 * registry hands out one object of each kind per instance. setUp clears the manager's instances
 * before each test, so the emptiness and identity checks begin from no instances.
 */
package app.logs

import android.app.Application
import android.os.Bundle
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.push.PushPayloadHelper
import backend.LocalBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Initialise from a push, and one component of each kind per instance (the logout job: app.account.UserAccountTest). */
@RunWith(RobolectricTestRunner::class)
class StartupTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    @get:Rule val local = LocalBackend()

    @Before fun setUp() {
        SdkInstanceManager.instances.clear()
    }

    /**
     * A null id leaves the key out entirely, so the helper sees no app id at all rather than an
     * empty one.
     */
    private fun push(appId: String?) = Bundle().apply { if (appId != null) putString("moe_app_id", appId) }

    @Test fun pushForTheResourceAppIdInitialisesItsInstanceOnce() {
        // The id in the resources is EXAMPLEAPPID; a debug push names it with the suffix.
        PushPayloadHelper().handlePushPayload(app, push("EXAMPLEAPPID_DEBUG"))
        // The instance is looked up under the plain id, with the debug suffix dropped. It must be
        // registered as soon as handlePushPayload returns.
        val instance = SdkInstanceManager.getInstance("EXAMPLEAPPID")
        assertNotNull(instance)
        assertEquals("EXAMPLEAPPID", instance!!.initConfig.appId)
        // A second push, this time without the suffix, must find and keep the same instance
        // instead of building another.
        PushPayloadHelper().handlePushPayload(app, push("EXAMPLEAPPID"))
        assertSame(instance, SdkInstanceManager.getInstance("EXAMPLEAPPID"))
    }

    @Test fun pushWithoutOrWithAnotherAppIdInitialisesNothing() {
        PushPayloadHelper().handlePushPayload(app, push(null))
        PushPayloadHelper().handlePushPayload(app, push("OTHER_APP"))
        // Both pushes run before the check, so neither of them may have left any instance.
        assertTrue(SdkInstanceManager.getAllInstances().isEmpty())
    }

    @Test fun componentsAreBuiltOncePerInstanceId() {
        val one = EngagementSdk.initialise(app, SdkConfig("A4_ONE"))!!
        val two = EngagementSdk.initialise(app, SdkConfig("A4_TWO"))!!
        // Two calls for one instance return the same object, and different instances get different
        // ones. The last check shows the controller refers back to its own instance.
        assertSame(ComponentRegistry.getMainController(one), ComponentRegistry.getMainController(one))
        assertNotSame(ComponentRegistry.getMainController(one), ComponentRegistry.getMainController(two))
        assertSame(ComponentRegistry.getAnalyticsManager(app, one), ComponentRegistry.getAnalyticsManager(app, one))
        assertNotSame(ComponentRegistry.getAnalyticsManager(app, one), ComponentRegistry.getAnalyticsManager(app, two))
        assertSame(ComponentRegistry.getEventManager(one), ComponentRegistry.getEventManager(one))
        assertSame(two, ComponentRegistry.getMainController(two).sdkInstance)
    }
}
