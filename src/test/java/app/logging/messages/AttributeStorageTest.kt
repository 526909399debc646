package app.logging.messages

import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.entities.DeviceAttributeEntity
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.model.SdkInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** B2: the custom device attributes (unsynced first, synced ones expire) and the feature-usage prefs. */
@RunWith(RobolectricTestRunner::class)
class AttributeStorageTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test fun unsyncedAttributesAreReadOldestFirstAndOnlyOldSentOnesExpire() {
        val sdk = SdkInstance(SdkCredentials("B2_ATTR", false), SdkConfig("B2_ATTR"), SdkDefaults.create())
        val storage = ComponentRegistry.getAnalyticsManager(ctx, sdk).localRepository.dataAccessor
        val store = AttributeStorageImpl(ctx, storage, sdk)
        val mapper = CrashEntityMapper(ctx, sdk, 0)
        val now = System.currentTimeMillis()
        fun put(name: String, time: Long, status: Int) =
            storage.reader.insert("CUSTOM_DEVICE_ATTRIBUTES", mapper.attributeToValues(DeviceAttributeEntity(name, "v-$name", "string", time, status)))
        put("b", now, 0); put("a", now - 10, 0); put("oldSent", 0, 1); put("newSent", now, 1)
        assertEquals(listOf("a" to "v-a", "b" to "v-b"), store.getBatchedData().map { it.name to it.value })
        assertEquals(1, store.deleteExpiredBatches(now))
        assertEquals(0, store.writeBatchCount(arrayListOf(DeviceAttributeEntity("a", "v-a", "string", now - 10, 1))))
        assertEquals(listOf("b"), store.getBatchedData().map { it.name })
        assertEquals(3, store.getPendingBatchCount())
        assertTrue(!store.hasDataPoints())

        store.storeUsageMetaData(mapOf("trackEvent" to "2"))
        assertEquals(mapOf("trackEvent" to "2"), store.getUsageMetaData())
        storage.getSharedPrefs().putString("core_feature_usage", "not json")
        assertEquals(emptyMap<String, String>(), store.getUsageMetaData())
    }
}
