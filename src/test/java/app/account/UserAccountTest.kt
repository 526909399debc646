/*
 * Drives each account action through the calls an app makes, on an instance started by the
 * SdkStart rule, while the LocalBackend rule records the requests. Tests register listeners before
 * acting, then poll until listener callbacks, finished tagged jobs or recorded requests show up.
 * Only then do they assert on stored data, listener order and request bodies. Each test starts its
 * own app id in a registry the rule has cleared, so instances from other tests do not interfere.
 */
package app.account

import app.SdkStart
import app.callbacks.UserState
import app.callbacks.UserStateData
import app.core.model.DataPoint
import app.events2.EventHandler
import app.exception.SdkException
import app.logs.ComponentRegistry
import app.model.SdkInstance
import app.observers.ObserverEvent
import app.observers.UserDataListener
import app.user.attributes.UserAttributeHelper
import app.user.session.UserModuleRegistry
import backend.LocalBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import responses.UserDeletionResponse
import java.util.Collections

/**
 * Logout, delete user, consent, device add and ids, user-state observers: each
 * through the public entry an app calls after the SDK's start, against the local backend.
 */
@RunWith(RobolectricTestRunner::class)
class UserAccountTest {
    @get:Rule val sdks = SdkStart()
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend
    private val context get() = sdks.context

    /** Whether no job tagged [tag] runs for [sdk]: a unique job is refused while one with its tag runs. */
    private fun ended(sdk: SdkInstance, tag: String): Boolean {
        // The running-tag set is cast and then read while holding its own lock, matching the
        // synchronized access the code relies on. A cast to any other type fails with
        // ClassCastException.
        val running = sdk.taskHandler.runningTagsOrResult as Set<*>
        return synchronized(running) { tag !in running }
    }

    private fun states(sdk: SdkInstance): MutableList<UserStateData> {
        // Listener callbacks may arrive off the test thread, so the list is synchronized. It is
        // registered before any action so that no state is missed.
        val seen = Collections.synchronizedList(ArrayList<UserStateData>())
        UserModuleRegistry.addUserStateListener(sdk) { seen.add(it) }
        return seen
    }

    /**
     * Returns the EVENT_ACTION of up to 100 stored data points. An empty list means the local
     * event store holds nothing.
     */
    private fun events(sdk: SdkInstance) = ComponentRegistry.getAnalyticsManager(context, sdk)
        .localRepository.getDataPoints(100).map { JSONObject(it.details).getString("EVENT_ACTION") }

    @Test fun logoutSendsLogoutEventClearsUserAndTellsObservers() {
        val sdk = sdks.start("LOGOUT_APP")
        val seen = states(sdk)
        UserAttributeHelper.setUniqueId(context, "user-1", "LOGOUT_APP")
        // Waiting for the identity first makes the logout start from a known user.
        sdks.await { seen.any { it.state == UserState.USER_IDENTITY_SET } }
        UserAccount.logoutUser(context, "LOGOUT_APP")
        sdks.await { seen.any { it.state == UserState.LOGOUT_COMPLETED } }
        // A listener added before setUniqueId must see exactly these three states in this order.
        assertEquals(
            listOf(UserState.USER_IDENTITY_SET, UserState.LOGOUT_STARTED, UserState.LOGOUT_COMPLETED),
            seen.map { it.state },
        )
        // seen[1] is LOGOUT_STARTED. A logout the app asks for is not forced, unlike the one in
        // the next test.
        assertEquals(false, seen[1].userDetails.getAll()["isForced"])
        // The logout event went out with the data stored before it; nothing of the user is left.
        val sent = backend.received("/v1/sdk/report/add").flatMap {
            // Each report batch carries its events under viewsInfo. Flattening every batch
            // collects all event actions that were sent.
            val views = it.json().getJSONArray("viewsInfo")
            (0 until views.length()).map { i -> views.getJSONObject(i).getString("EVENT_ACTION") }
        }
        assertTrue(sent.containsAll(listOf("EVENT_ACTION_USER_ATTRIBUTE", "MOE_LOGOUT")))
        assertNull(ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getUserId())
        assertTrue(events(sdk).isEmpty())
        // A new user after the logout is a first identity again, not a forced logout.
        UserAttributeHelper.setUniqueId(context, "user-2", "LOGOUT_APP")
        // Three earlier states plus one new one: a size of 4 means exactly one state arrived for
        // user-2.
        sdks.await { seen.size == 4 }
        assertEquals(UserState.USER_IDENTITY_SET, seen[3].state)
        // No logout event was stored for the second user, so the new identity did not count as a
        // forced logout.
        assertFalse(events(sdk).contains("MOE_LOGOUT"))
    }

    @Test fun anotherUniqueIdLogsTheUserOutForcedAndUpdatesIdentity() {
        val sdk = sdks.start("OBSERVER_FORCED")
        val seen = states(sdk)
        UserAttributeHelper.setUniqueId(context, "a", "OBSERVER_FORCED")
        sdks.await { seen.size == 1 }
        UserAttributeHelper.setUniqueId(context, "b", "OBSERVER_FORCED")
        // The different id adds three states, 1 + 3 = 4. Only seen[1] and seen[3] are checked
        // below.
        sdks.await { seen.size == 4 }
        assertEquals(UserState.LOGOUT_STARTED, seen[1].state)
        assertEquals(true, seen[1].userDetails.getAll()["isForced"])
        // The logout event sent to the backend names its type.
        val logout = backend.received("/v1/sdk/report/add").flatMap {
            val views = it.json().getJSONArray("viewsInfo")
            (0 until views.length()).map { i -> views.getJSONObject(i) }
        }.single { it.getString("EVENT_ACTION") == "MOE_LOGOUT" }
        assertEquals("forced", JSONObject(logout.getString("EVENT_ATTRS")).getString("type"))
        assertEquals(UserState.USER_IDENTITY_SET, seen[3].state)
        assertEquals("b", ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getUserId())
    }

    @Test fun userDataListenersAndEventObserversAreTold() {
        val sdk = sdks.start("OBSERVER_DATA")
        val changes = Collections.synchronizedList(ArrayList<String>())
        UserModuleRegistry.addUserDataListener(sdk, object : UserDataListener {
            override fun onEvent(event: ObserverEvent) { changes.add(event.type) }
        })
        val tracked = Collections.synchronizedList(ArrayList<Any?>())
        // Records the eventName of each event the controller's observers are told about.
        UserModuleRegistry.getController(sdk).addObserver { tracked.add(it.data.getAll()["eventName"]) }
        UserAttributeHelper.setUniqueId(context, "user-1", "OBSERVER_DATA")
        // Each wait expects exactly one more change, so the list holds one entry per action, in
        // call order.
        sdks.await { changes.size == 1 }
        UserAttributeHelper.trackAttribute(context, "plan", "gold", "OBSERVER_DATA")
        sdks.await { changes.size == 2 }
        UserAccount.logoutUser(context, "OBSERVER_DATA")
        sdks.await { changes.size == 3 }
        assertEquals(listOf("UNIQUE_ID_SET", "USER_ATTRIBUTE_STORED", "LOGOUT"), changes)
        assertTrue(tracked.containsAll(listOf("EVENT_ACTION_USER_ATTRIBUTE", "MOE_LOGOUT")))
    }

    @Test fun failingObserverDoesNotStopTheOthers() {
        val sdk = sdks.start("OBSERVER_APP")
        UserModuleRegistry.addUserStateListener(sdk) { throw IllegalStateException("observer") }
        val seen = states(sdk)
        // The assertion follows without waiting, so the test relies on every listener being told
        // within this call. The listener that throws was added first and must not keep the second
        // from running.
        UserModuleRegistry.onUserDeleted(sdk)
        assertEquals(listOf(UserState.USER_DELETED), seen.map { it.state })
    }

    @Test fun deleteUserAsksBackendThenClearsDataAndAnswersOnMainThread() {
        val sdk = sdks.start("DELETE_APP")
        val seen = states(sdk)
        EventHandler.getInstance(sdk).trackEvent(context, DataPoint("before_delete", JSONObject()))
        val deviceId = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getDeviceId()
        var answer: UserDeletionResponse? = null
        var onMain = false
        // The callback records whether it ran on the main looper. sdks.await idles that looper, so
        // a posted callback gets to run.
        UserAccount.deleteUser(context, "DELETE_APP") {
            onMain = android.os.Looper.myLooper() == android.os.Looper.getMainLooper()
            answer = it
        }
        sdks.await { answer != null }
        assertTrue(answer!!.isSuccess && onMain)
        val request = backend.received("/v1/sdk/customer/delete").single()
        assertEquals("DELETE_APP", request.appId())
        // The delete request carries the device id read before the deletion.
        assertEquals(deviceId, request.json().getString("device_id"))
        // The stored event was sent before the local data went.
        assertTrue(backend.received("/v1/sdk/report/add").any { it.body.contains("before_delete") })
        assertTrue(events(sdk).isEmpty())
        assertEquals(listOf(UserState.USER_DELETED), seen.map { it.state })
    }

    @Test fun deleteUserFailsWithoutBackendAndKeepsData() {
        val sdk = sdks.start("DELETE_FAIL")
        EventHandler.getInstance(sdk).trackEvent(context, DataPoint("kept", JSONObject()))
        // With the backend down the deletion is refused. The stored event must stay.
        local.down()
        var answer: UserDeletionResponse? = null
        UserAccount.deleteUser(context, "DELETE_FAIL") { answer = it }
        sdks.await { answer != null }
        assertFalse(answer!!.isSuccess)
        assertEquals(listOf("kept"), events(sdk))
    }

    @Test(expected = SdkException::class)
    fun deleteUserWithoutInstanceThrows() {
        // The rule cleared the registry and no instance was started for this id.
        UserAccount.deleteUser(context, "DELETE_NONE") { }
    }

    @Test fun appOpenRegistersTheDeviceUntilItSucceeds() {
        val sdk = sdks.start("DEVICE_APP")
        local.down()
        // request is reset before each open, so a non-null value marks a new device-add call.
        // ended confirms that the job has finished before the next open.
        val handler = ComponentRegistry.getTaskManager(context, sdk)
        // Opens the app (its first activity starts) and waits for the device-add call, if one is made.
        fun openAndClose(callExpected: Boolean) {
            handler.request = null
            val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup()
            // When no call is expected, a fixed 300 ms pause gives a stray call time to appear.
            // The final count then catches it.
            if (callExpected) sdks.await { handler.request != null && ended(sdk, "DEVICE_ADD") } else Thread.sleep(300)
            activity.pause().stop().destroy()
        }
        openAndClose(true)
        // The first open made a call while the backend was down, so the device stays unregistered.
        assertFalse(handler.isDeviceRegistered)
        local.up()
        openAndClose(true)
        assertTrue(handler.isDeviceRegistered)
        // Once the device is registered, opening the app again makes no call.
        openAndClose(false)
        val calls = backend.received("/v2/sdk/device")
        // Only one request is recorded: the call made while the backend was down reached no
        // recorder, and the third open made none.
        assertEquals(1, calls.size)
        assertEquals("ANDROID", calls[0].json().getString("os"))
        assertEquals("DEVICE_APP", calls[0].json().getString("app_id"))
    }

    @Test fun appOpenRunsTheDeviceIdJobWhichFindsNoAdvertisingIdWithoutPlayServices() {
        val sdk = sdks.start("DEVICE_IDS")
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        // The test waits for the exact log line the advertising-id lookup writes when it finds no
        // Play Services under Robolectric.
        sdks.await { ShadowLog.getLogs().any { it.msg == "Core_AdIdHelper getAdvertisementInfo() : Google Play Services not found." } }
        // With no lookup result the stored advertising id stays the empty string.
        assertEquals("", ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getGaid())
        activity.pause().stop().destroy()
    }

    @Test fun consentGrantStoresItEnablesAnalyticsAndRegistersDeviceOnce() {
        val sdk = sdks.start("CONSENT_APP")
        val repository = ComponentRegistry.getAnalyticsManager(context, sdk)
        // Analytics is switched off first, so isEnabled in the wait below shows that the grant
        // turned it back on.
        repository.setEnabled(false)
        ConsentActions.grantConsent(context, "CONSENT_APP")
        assertTrue(repository.localRepository.getConsentState().isGranted)
        assertEquals(app.model.ComplianceType.GDPR, app.logs.ComplianceHelper.complianceStatus["CONSENT_APP"])
        // The device-add job is unique: a new one is taken once this one has ended.
        sdks.await { repository.isEnabled() && backend.received("/v2/sdk/device").isNotEmpty() && ended(sdk, "DEVICE_ADD") }
        assertEquals("CONSENT_APP", backend.received("/v2/sdk/device")[0].json().getString("app_id"))
        // Granting again changes nothing, so the device is not registered again.
        ConsentActions.grantConsent(context, "CONSENT_APP")
        ConsentActions.revokeConsent(context, "CONSENT_APP")
        assertFalse(repository.localRepository.getConsentState().isGranted)
        // The revoke leads to a second device call. The wait expects exactly 2.
        sdks.await { backend.received("/v2/sdk/device").size == 2 }
        // The pause lets any late extra call arrive before the count is checked again.
        Thread.sleep(200)
        assertEquals(2, backend.received("/v2/sdk/device").size)
    }
}
