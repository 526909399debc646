/*
 * Tests of the user-attribute helper against an instance started by the SdkStart rule. Each test
 * calls the helper by app id, then waits with sdks.await until the expected state can be read back
 * or the task handler's running-tag set no longer holds the task's tag. It then checks the events
 * in the analytics manager's local repository and the values SdkHelper reads back. Waiting for a
 * tag to leave the set puts the helper calls in order: a later call sees what the earlier task
 * stored.
 */
package app.user.attributes

import app.SdkStart
import app.logs.ComponentRegistry
import app.logs.SdkHelper
import app.model.SdkInstance
import app.status.AppStatus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Attributes, alias and unique id; install/update; user and device data; push opt-in. */
@RunWith(RobolectricTestRunner::class)
class UserAttributeHelperTest {
    @get:Rule val sdks = SdkStart()
    private val context get() = sdks.context

    /** The stored events as (name, attributes JSON). */
    private fun stored(sdk: SdkInstance) = ComponentRegistry.getAnalyticsManager(context, sdk)
        .localRepository.getDataPoints(100).map {
            // The details JSON holds the attributes as a JSON-encoded string under EVENT_ATTRS, so
            // that string is parsed a second time.
            val json = JSONObject(it.details)
            json.getString("EVENT_ACTION") to JSONObject(json.getString("EVENT_ATTRS"))
        }

    @Test fun attributesAliasAndUniqueIdAreTrackedAndKept() {
        val sdk = sdks.start("C2_APP")
        UserAttributeHelper.setUniqueId(context, "u-1", "C2_APP")
        // Setting the unique id runs in the background, so the test waits until the user id reads
        // back as u-1.
        sdks.await { SdkHelper.getUserId(context, sdk) == "u-1" }
        UserAttributeHelper.trackAttribute(context, "plan", "gold", "C2_APP")
        // The handler's threads change this set, so every read below locks it.
        val running = sdk.taskHandler.runningTagsOrResult as Set<*>
        // Two events (unique id, then plan) must be stored and TRACK_ATTRIBUTE ended. Only then
        // does the repeated plan value below meet the stored one and count as a repeat.
        sdks.await { stored(sdk).size == 2 && synchronized(running) { "TRACK_ATTRIBUTE" !in running } }
        // The same value again is not sent; an alias equal to the unique id neither.
        UserAttributeHelper.trackAttribute(context, "plan", "gold", "C2_APP")
        UserAttributeHelper.setAlias(context, "u-1", "C2_APP")
        // A value that is not a URL is dropped by trackAttributeIfValid: no site event with it is
        // among the four checked below.
        UserAttributeHelper.trackAttributeIfValid(context, "site", "not a url", "C2_APP")
        // The padded URL is stored trimmed, as the check of the site attribute shows.
        UserAttributeHelper.trackAttributeIfValid(context, "site", " https://example.org/a ", "C2_APP")
        sdks.await { SdkHelper.getUserAttributes(context, sdk)["site"] != null }
        // An alias that differs from the unique id replaces the user id.
        UserAttributeHelper.setAlias(context, "u-2", "C2_APP")
        sdks.await { SdkHelper.getUserId(context, sdk) == "u-2" }
        val events = stored(sdk)
        // Four events: u-1, gold, the trimmed URL and u-2. The repeated gold, the alias u-1 and
        // the invalid URL add none.
        assertEquals(4, events.size)
        assertTrue(events.all { it.first == "EVENT_ACTION_USER_ATTRIBUTE" })
        assertEquals("gold", events[1].second.getString("plan"))
        // Each event's attributes hold a single key, so the value under the first key is the
        // tracked value.
        assertEquals(listOf("u-1", "gold", "https://example.org/a", "u-2"), events.map { it.second.get(it.second.keys().next()) })
        assertEquals("https://example.org/a", SdkHelper.getUserAttributes(context, sdk)["site"])
        val details = SdkHelper.getUserDetails(context, sdk)
        assertEquals("u-2", details.uniqueId)
        assertEquals(ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getDeviceId(), details.deviceId)
        // An app id with no instance is ignored.
        UserAttributeHelper.trackAttribute(context, "plan", "x", "C2_NONE")
    }

    @Test fun deviceAttributesAreKeptToBeSentUnlessUnsupported() {
        val sdk = sdks.start("C2_DEVICE")
        val running = sdk.taskHandler.runningTagsOrResult as Set<*>
        // A list is not stored as a device attribute. Waiting for the task to end makes sure it
        // had its chance before the map is checked.
        UserAttributeHelper.trackDeviceAttribute(context, "list", listOf(1), "C2_DEVICE")
        sdks.await { synchronized(running) { "TRACK_DEVICE_ATTRIBUTE" !in running } }
        UserAttributeHelper.trackDeviceAttribute(context, "tier", 3, "C2_DEVICE")
        val stored = { ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getDeviceAttributes() }
        sdks.await { stored().isNotEmpty() }
        // Only tier is kept, and its Int 3 is stored as the string "3".
        assertEquals(mapOf("tier" to "3"), stored())
    }

    @Test fun installOnceThenUpdateAreTrackedAndVersionStored() {
        val sdk = sdks.start("C3_APP")
        // The job is unique: the next one is taken once this one (and the event it queued) has ended.
        val running = sdk.taskHandler.runningTagsOrResult as Set<*>
        // Waits until the event count reaches events and neither the install/update task nor the
        // event task it queued is running.
        fun track(status: AppStatus, events: Int) {
            UserAttributeHelper.trackInstallUpdate(context, status, "C3_APP")
            sdks.await { stored(sdk).size == events && synchronized(running) { running.none { it == "INSTALL_UPDATE_TASK" || it == "TRACK_EVENT" } } }
        }
        track(AppStatus.INSTALL, 1)
        track(AppStatus.UPDATE, 2)
        // An install after one was tracked adds nothing: the count stays at 2.
        track(AppStatus.INSTALL, 2)
        val events = stored(sdk)
        assertEquals(listOf("INSTALL", "UPDATE"), events.map { it.first })
        val version = events[0].second.getInt("VERSION")
        // The update's VERSION_TO equals the version the install recorded.
        assertEquals(version, events[1].second.getInt("VERSION_TO"))
        val preference = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.dataAccessor.preference
        // The same version is kept in the preferences; the default of -1 would show that it is
        // missing.
        assertEquals(version, preference.getInt("appVersion", -1))
    }

    @Test fun deviceDataAndPushOptIn() {
        val sdk = sdks.start("C4_DEVICE")
        val device = SdkHelper.getDeviceDataJson(context, sdk)
        // The day field is today's weekday name in English.
        assertEquals(SimpleDateFormat("EEEE", Locale.ENGLISH).format(Date()), device.getString("day"))
        assertNull(SdkHelper.getUserId(context, sdk))
        // A null opt-in stores no event: only one event is counted at the end.
        SdkHelper.setPushOptIn(context, sdk, null)
        SdkHelper.setPushOptIn(context, sdk, false)
        sdks.await { SdkHelper.getUserAttributes(context, sdk)["moe_push_opted"] != null }
        // The opt-in is kept as the string "false".
        assertEquals("false", SdkHelper.getUserAttributes(context, sdk)["moe_push_opted"])
        assertEquals(1, stored(sdk).size)
    }
}
