package app.account

import android.os.Looper
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.core.model.DataPoint
import app.events2.EventHandler
import app.logs.ComponentRegistry
import app.model.SdkInstance
import backend.Backend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import responses.UserDeletionResponse
import java.util.concurrent.atomic.AtomicReference
import utils.NetworkRequestHelper

/** C5, C6, C7, C9: log out, delete the user, grant and revoke consent (device added again), against the local backend. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private lateinit var backend: Backend
    private val context get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        // At most five instances run in one process; each test starts its own.
        app.logs.SdkInstanceManager.instances.clear()
        backend = Backend.start(0)
        NetworkRequestHelper.baseUrl = backend.baseUrl()
    }

    @After fun tearDown() {
        backend.stop()
        app.logs.SdkInstanceManager.instances.clear()
    }

    private fun start(appId: String): SdkInstance = EngagementSdk.initialise(context, SdkConfig(appId))!!

    private fun storedNames(sdk: SdkInstance) = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository
        .getDataPoints(100).map { JSONObject(it.details).getString("EVENT_ACTION") }

    private fun sentNames(appId: String) = backend.received("/v1/sdk/report/add").filter { it.appId() == appId }
        .flatMap { r -> r.json().getJSONArray("viewsInfo").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("EVENT_ACTION") } } }

    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 8_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    @Test fun logoutSendsTheUsersDataWithTheLogoutEventThenClearsIt() {
        val sdk = start("C5_APP")
        EventHandler(sdk).trackEvent(context, DataPoint("BROWSE", JSONObject()))
        UserAccount.logoutUser(context, "C5_APP")
        UserAccount.logoutUser(context, "NO_SUCH_APP")
        waitUntil { sentNames("C5_APP").containsAll(listOf("BROWSE", "MOE_LOGOUT")) }
        waitUntil { storedNames(sdk).isEmpty() }
    }

    @Test fun deletedUserIsClearedAndTheListenerTold() {
        val sdk = start("C6_APP")
        EventHandler(sdk).trackEvent(context, DataPoint("BROWSE", JSONObject()))
        val result = AtomicReference<UserDeletionResponse?>()
        UserAccount.deleteUser(context, "C6_APP") { result.set(it) }
        waitUntil { result.get() != null }
        assertTrue(result.get()!!.isSuccess)
        assertEquals("C6_APP", result.get()!!.accountMeta.appId)
        assertEquals(1, backend.received("/v1/sdk/customer/delete").count { it.appId() == "C6_APP" })
        assertTrue(storedNames(sdk).isEmpty())

        backend.stop()
        NetworkRequestHelper.baseUrl = "http://127.0.0.1:1"
        result.set(null)
        UserAccount.deleteUser(context, "C6_APP") { result.set(it) }
        waitUntil { result.get() != null }
        assertFalse(result.get()!!.isSuccess)
        backend = Backend.start(0)
    }

    @Test fun consentIsStoredAndAChangeRegistersTheDeviceAgain() {
        val sdk = start("C7_APP")
        val local = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository
        fun registrations() = backend.received("/v2/sdk/device").count { it.appId() == "C7_APP" }
        val before = registrations()
        ConsentActions.grantConsent(context, "C7_APP")
        assertTrue(local.getConsentState().isGranted)
        waitUntil { registrations() == before + 1 }
        // C9: the device-add call describes the device for the app id.
        val device = backend.received("/v2/sdk/device").last { it.appId() == "C7_APP" }.json()
        assertEquals("C7_APP", device.getString("app_id"))
        assertEquals("ANDROID", device.getString("os"))
        ConsentActions.grantConsent(context, "C7_APP")
        ConsentActions.revokeConsent(context, "C7_APP")
        assertFalse(local.getConsentState().isGranted)
        waitUntil { registrations() == before + 2 }
        Thread.sleep(300)
        assertEquals(before + 2, registrations())
    }
}
