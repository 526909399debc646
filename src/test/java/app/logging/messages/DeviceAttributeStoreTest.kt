package app.logging.messages

import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.entities.DeviceAttributeEntity
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.model.SdkInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** B2, B3: device attributes waiting for sync, their expiry once synced, and the feature-usage values. */
@RunWith(RobolectricTestRunner::class)
class DeviceAttributeStoreTest {

    @Test fun unsyncedAttributesAreReadOldestFirstAndSyncedOnesExpire() {
        val context = RuntimeEnvironment.getApplication()
        val sdk = SdkInstance(SdkCredentials("B2_APP", false), SdkConfig("B2_APP"), SdkDefaults.create())
        val storage = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.dataAccessor
        val store = AttributeStorageImpl(context, storage, sdk)
        val mapper = CrashEntityMapper(context, sdk, 0)
        val now = System.currentTimeMillis()
        val expired = now - 1000 * sdk.remoteConfig.dataSync.attributeExpirySeconds - 1
        assertFalse(store.hasDataPoints())
        for (entity in listOf(
            DeviceAttributeEntity("model", "X1", "string", now, 0),
            DeviceAttributeEntity("os", "15", "string", now - 5, 0),
            DeviceAttributeEntity("old", "v", "string", expired, 1),
            DeviceAttributeEntity("recent", "v", "string", now, 1),
        )) assertTrue(storage.dbAdapter.insert("CUSTOM_DEVICE_ATTRIBUTES", mapper.attributeToValues(entity)) > 0)

        assertTrue(store.hasDataPoints())
        assertEquals(listOf("os" to "15", "model" to "X1"), store.getBatchedData().map { it.name to it.value })
        assertEquals(1, store.deleteExpiredBatches(now))
        assertEquals(0, store.writeBatchCount(arrayListOf(DeviceAttributeEntity("os", "15", "string", now - 5, 1))))
        assertEquals(listOf("model"), store.getBatchedData().map { it.name })

        assertEquals(-1, store.getSyncVersion())
        store.storeSyncVersion(3)
        assertEquals(3, store.getSyncVersion())
        assertTrue(store.getUsageMetaData().isEmpty())
        store.storeUsageMetaData(mapOf("inapp" to "1"))
        assertEquals(mapOf("inapp" to "1"), store.getUsageMetaData())
    }
}
