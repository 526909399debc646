package app.logging.messages

import app.SdkStart
import app.logs.ComponentRegistry
import app.logs.SdkHelper
import app.model.CustomAttribute
import app.tasks.MultiTaskRunnable
import backend.LocalBackend
import sync.batch.ExecutorHolder
import sync.batch.SyncTrigger
import model.AttributeDataType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** B2: device attributes tracked through the attribute job end up in CUSTOM_DEVICE_ATTRIBUTES and go out in a batch. */
@RunWith(RobolectricTestRunner::class)
class DeviceAttributeStoreTest {
    @get:Rule val sdks = SdkStart()
    @get:Rule val local = LocalBackend()

    @Test fun trackedDeviceAttributeIsStoredAndSameValueNotResent() {
        val context = sdks.context
        val sdk = sdks.start("B2_APP")
        val handler = ComponentRegistry.getMainController(sdk).dataTrackingHandler
        val track = { value: Any -> MultiTaskRunnable(handler, context, CustomAttribute("screen", value, AttributeDataType.STRING), 1).run() }
        val storage = ComponentRegistry.getAnalyticsManager(context, sdk).deviceAttributeStorage
        track("large")
        val pending = storage.getBatchedData()
        assertEquals(listOf("screen" to "large"), pending.map { it.name to it.value })
        assertEquals("large", SdkHelper.getDeviceAttributes(context, sdk).getString("screen"))
        // Once sent (sync status 1), the same value again is not pending; a new one is, in the same row.
        assertEquals(0, storage.writeBatchCount(arrayListOf(pending[0].copy(syncStatus = 1))))
        track("large")
        assertFalse(storage.hasDataPoints())
        track(7)
        assertEquals(listOf("screen" to "7"), storage.getBatchedData().map { it.name to it.value })
        assertEquals(1, SdkHelper.getDeviceAttributes(context, sdk).length())
    }

    @Test fun trackedDeviceAttributeGoesOutWithTheNextBatchOnce() {
        val context = sdks.context
        val sdk = sdks.start("B2_SYNC")
        val handler = ComponentRegistry.getMainController(sdk).dataTrackingHandler
        MultiTaskRunnable(handler, context, CustomAttribute("screen", "large", AttributeDataType.STRING), 1).run()
        assertTrue(ExecutorHolder.runSync(context, sdk, SyncTrigger.APP_BACKGROUND, true))
        val sent = local.backend.received("/v1/sdk/report/add").mapNotNull { it.json().optJSONObject("device") }
        assertEquals(1, sent.size)
        val attribute = sent[0].getJSONArray("custom_attributes").getJSONObject(0)
        assertEquals("screen" to "large", attribute.getString("name") to attribute.getString("value"))
        assertFalse(ComponentRegistry.getAnalyticsManager(context, sdk).deviceAttributeStorage.hasDataPoints())
    }
}
