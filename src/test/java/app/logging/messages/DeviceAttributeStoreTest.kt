/*
 * Tests device attributes tracked through UserAttributeHelper: which are kept as pending in the
 * device attribute storage, and how a sync sends them. The track helper waits until the
 * TRACK_DEVICE_ATTRIBUTE tag leaves the task handler's running set, so each assertion sees that
 * job's result. Writing sync status 1 through writeBatchCount marks rows as sent. A sent value
 * becomes pending again only after the attribute cache time. The last test checks that two large
 * events are split across report batches.
 */
package app.logging.messages

import app.SdkStart
import app.account.Properties
import app.activities.LogConfig
import app.bootstrap.SdkConfig
import app.core.EventTracker
import app.logs.ComponentRegistry
import app.logs.SdkHelper
import app.model.SdkInstance
import app.user.attributes.UserAttributeHelper
import backend.LocalBackend
import sync.batch.ExecutorHolder
import sync.batch.SyncTrigger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Device attributes tracked through the public call end up in CUSTOM_DEVICE_ATTRIBUTES (sent ones
 * expire) and go out in a batch with the feature usage, within the batch size limit.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceAttributeStoreTest {
    @get:Rule val sdks = SdkStart()
    @get:Rule val local = LocalBackend()

    private fun track(sdk: SdkInstance, name: String, value: Any) {
        // The running-tag set is shared with the task handler's threads, so it is read under its
        // own lock.
        val running = sdk.taskHandler.runningTagsOrResult as Set<*>
        UserAttributeHelper.trackDeviceAttribute(sdks.context, name, value, sdk.instanceMeta.appId)
        sdks.await { synchronized(running) { "TRACK_DEVICE_ATTRIBUTE" !in running } }
    }

    @Test fun trackedDeviceAttributeIsStoredSameValueNotResentUntilExpired() {
        val context = sdks.context
        val sdk = sdks.start("B2_APP")
        val repository = ComponentRegistry.getAnalyticsManager(context, sdk)
        val storage = repository.deviceAttributeStorage
        // Sent before this process: "old" longer ago than the attribute cache time (12 h), "tier" just now.
        val hours13 = 13 * 60 * 60 * 1000L
        repository.addOrUpdateDeviceAttribute("old", "a")
        repository.addOrUpdateDeviceAttribute("tier", "1")
        // Marks both rows as sent and moves old's tracked time 13 hours back, past the 12-hour
        // cache time; tier keeps its current time.
        storage.writeBatchCount(ArrayList(storage.getBatchedData().map {
            it.copy(syncStatus = 1, trackedTime = if (it.name == "old") it.trackedTime - hours13 else it.trackedTime)
        }))
        track(sdk, "screen", "large")
        track(sdk, "old", "a")
        track(sdk, "tier", "1")
        // screen is new and the sent copy of old has expired, so both are pending; tier matches a
        // value sent moments ago and is not.
        val pending = storage.getBatchedData()
        assertEquals(setOf("screen" to "large", "old" to "a"), pending.map { it.name to it.value }.toSet())
        assertEquals("large", SdkHelper.getDeviceAttributes(context, sdk).getString("screen"))
        // Once sent (sync status 1), the same value again is not pending; a new one is, in the same row.
        assertEquals(0, storage.writeBatchCount(ArrayList(pending.map { it.copy(syncStatus = 1) })))
        track(sdk, "screen", "large")
        assertFalse(storage.hasDataPoints())
        // A changed value is pending again, stored as the string 7. The attribute map still holds
        // three names: screen, old and tier.
        track(sdk, "screen", 7)
        assertEquals(listOf("screen" to "7"), storage.getBatchedData().map { it.name to it.value })
        assertEquals(3, SdkHelper.getDeviceAttributes(context, sdk).length())
    }

    @Test fun trackedDeviceAttributeGoesOutWithTheNextBatchOnceWithTheFeatureUsage() {
        val context = sdks.context
        val sdk = sdks.start("B2_SYNC", SdkConfig("B2_SYNC").apply { logConfig = LogConfig(5, true) })
        track(sdk, "screen", "large")
        assertTrue(ExecutorHolder.runSync(context, sdk, SyncTrigger.APP_BACKGROUND, true))
        // Only report requests carrying a device object are kept, and exactly one must exist, so
        // the attribute is sent once.
        val sent = local.backend.received("/v1/sdk/report/add").map { it.json() }.filter { it.has("device") }
        assertEquals(1, sent.size)
        val attribute = sent[0].getJSONObject("device").getJSONArray("custom_attributes").getJSONObject(0)
        assertEquals("screen" to "large", attribute.getString("name") to attribute.getString("value"))
        // After the sync no device attribute rows remain pending.
        assertFalse(ComponentRegistry.getAnalyticsManager(context, sdk).deviceAttributeStorage.hasDataPoints())
        // The init config's settings that the app changed are the feature usage.
        assertEquals(setOf("logConfig"), sent[0].getJSONObject("meta").getJSONObject("featuresUsage").keySet())
    }

    @Test fun batchOverTheSizeLimitLeavesItsLastEventToTheNextBatch() {
        val sdk = sdks.start("B2_SIZE")
        // Each event carries a 120,000-character attribute, so the two events together go past the
        // batch size limit.
        val blob = "x".repeat(120_000)
        val running = sdk.taskHandler.runningTagsOrResult as Set<*>
        for (name in listOf("big1", "big2")) {
            EventTracker.trackEvent(sdks.context, sdk, name, Properties().addAttribute(blob, "blob"))
            sdks.await { synchronized(running) { "TRACK_EVENT" !in running } }
        }
        assertTrue(ExecutorHolder.runSync(sdks.context, sdk, SyncTrigger.APP_BACKGROUND, true))
        val batches = local.backend.received("/v1/sdk/report/add").map { it.json().getJSONArray("viewsInfo") }
        val names = batches.map { views -> (0 until views.length()).map { views.getJSONObject(it).getString("EVENT_ACTION") } }
        // Batches holding no big event are ignored; big1 and big2 must each arrive in a batch of
        // their own, in the order tracked.
        assertEquals(listOf(listOf("big1"), listOf("big2")), names.filter { it.any { name -> name.startsWith("big") } })
    }
}
