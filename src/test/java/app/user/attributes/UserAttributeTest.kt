package app.user.attributes

import android.os.Looper
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import app.status.AppStatus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C2, C3: attribute jobs per app id, and install/update tracking. */
@RunWith(RobolectricTestRunner::class)
class UserAttributeTest {

    /** At most five instances run in one process: the ones of this test go. */
    @After fun forgetInstances() = SdkInstanceManager.instances.clear()

    private val context get() = RuntimeEnvironment.getApplication()

    private fun instance(appId: String) = SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.create())
        .also { SdkInstanceManager.addInstanceIfPossible(it) }

    /** The stored events as (name, attributes). */
    private fun stored(sdk: SdkInstance) = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository
        .getDataPoints(100).map { JSONObject(it.details) }
        .map { it.getString("EVENT_ACTION") to JSONObject(it.optString("EVENT_ATTRS", "{}")) }

    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    @Test fun attributesAreTrackedOncePerValueAndOnlyWhenValid() {
        val sdk = instance("C2_APP")
        UserAttributeHelper.trackAttribute(context, "city", "Pune", "C2_APP")
        waitUntil { stored(sdk).size == 1 }
        val (name, attributes) = stored(sdk)[0]
        assertEquals("EVENT_ACTION_USER_ATTRIBUTE", name)
        assertEquals("Pune", attributes.getString("city"))

        UserAttributeHelper.trackAttribute(context, "city", "Pune", "C2_APP")
        UserAttributeHelper.trackAttributeIfValid(context, "site", "not a url", "C2_APP")
        UserAttributeHelper.trackAttributeIfValid(context, "site", "  ", "C2_APP")
        UserAttributeHelper.trackAttribute(context, "city", "Pune", "NO_SUCH_APP")
        UserAttributeHelper.trackAttributeIfValid(context, "site", " https://example.org/a ", "C2_APP")
        waitUntil { stored(sdk).size == 2 }
        Thread.sleep(200)
        assertEquals(listOf("https://example.org/a"), stored(sdk).drop(1).map { it.second.getString("site") })
    }

    @Test fun installIsTrackedAndTheVersionStored() {
        val sdk = instance("C3_APP")
        UserAttributeHelper.trackInstallUpdate(context, AppStatus.INSTALL, "C3_APP")
        waitUntil { stored(sdk).any { it.first == "INSTALL" } }
        val install = stored(sdk).first { it.first == "INSTALL" }.second
        assertTrue(install.has("VERSION"))
        val preference = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.dataAccessor.preference
        assertEquals(install.getInt("VERSION"), preference.getInt("appVersion", -1))

        // A second instance: a unique job is refused while one with its tag still runs.
        val updated = instance("C3_UPDATED")
        UserAttributeHelper.trackInstallUpdate(context, AppStatus.UPDATE, "C3_UPDATED")
        waitUntil { stored(updated).any { it.first == "UPDATE" } }
        assertTrue(stored(updated).first { it.first == "UPDATE" }.second.has("VERSION_TO"))
    }
}
