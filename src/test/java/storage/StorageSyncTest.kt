/*
 * Exercises the SDK's storage, REST and sync code against the LocalBackend rule. The rule records
 * each request by path and can be taken down, given config or made to revoke tokens. Each test
 * registers its own instance under a distinct app ID, so stored data and received requests stay
 * apart. The After hook removes those IDs from the shared registry. Most tests go through
 * ComponentRegistry's analytics manager or ExecutorHolder.runSync, then check the backend's record
 * and what remains in the local repository.
 */
package storage

import android.util.Base64
import app.attributes.NetworkDataEncryptionKey
import app.attributes.RestClient
import app.attributes.SuccessResponse
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import backend.LocalBackend
import backend.admin
import core.rest.crypto.CryptoUtils
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.EventStore
import sync.batch.ExecutorHolder
import sync.batch.SyncTrigger
import utils.NetworkRequestHelper

/**
 * The SDK's storage, REST and sync layers against the local backend stand-in (stubs/backend):
 * events stored, batched and uploaded; a failed upload retried with its retry count;
 * crashes stored once and sent, also from the crash handler; an encrypted request and its
 * decrypted answer; authenticated calls with a bearer token, refreshed after a 401 (the
 * config fetch: components.RemoteConfigFetchTest).
 */
@RunWith(RobolectricTestRunner::class)
class StorageSyncTest {
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend

    /** At most five instances may be initialised in a process: the ones made here leave the registry. */
    @After fun removeInstances() = synchronized(SdkInstanceManager) { (1..8).forEach { SdkInstanceManager.instances.remove("APP$it") } }

    /**
     * Tests use app IDs APP1 to APP8, the range the After hook clears.
     */
    private fun instance(appId: String): SdkInstance {
        val sdk = SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        return sdk
    }

    @Test fun eventsReachBackendAsBatches() {
        val ctx = RuntimeEnvironment.getApplication()
        val sdk = instance("APP1")
        for (i in 1..3) EventStore.saveEvent(ctx, JSONObject().put("EVENT_ACTION", "e$i"), sdk)
        // runSync returns whether the sync succeeded; the three saved events are expected to go
        // out as a single batch.
        val ok = ExecutorHolder.runSync(ctx, sdk, SyncTrigger.APP_BACKGROUND, true)
        assertTrue(ok)
        val received = backend.received("/v1/sdk/report/add")
        assertEquals(1, received.size)
        val body = received[0].json()
        // Events keep their save order inside viewsInfo, so e2 sits at index 1.
        assertEquals(3, body.getJSONArray("viewsInfo").length())
        assertEquals("e2", body.getJSONArray("viewsInfo").getJSONObject(1).getString("EVENT_ACTION"))
        // The batch meta carries the trigger; the test expects a_b for SyncTrigger.APP_BACKGROUND.
        assertEquals("a_b", body.getJSONObject("meta").getString("t_p"))
        assertEquals("APP1", received[0].appId())
        assertTrue(received[0].headers.keys.any { it.equals("MOE-REQUEST-ID", true) })
        val repo = ComponentRegistry.getAnalyticsManager(ctx, sdk)
        // After a successful upload both the batch table and the raw data points are empty, so
        // nothing is sent again.
        assertTrue(repo.localRepository.getBatchEntities().isEmpty())
        assertTrue(repo.localRepository.getDataPoints(10).isEmpty())
    }

    @Test fun failedUploadKeepsBatchWithRetryCount() {
        val ctx = RuntimeEnvironment.getApplication()
        val sdk = instance("APP2")
        // With the backend down the upload fails, the batch stays stored and its retry count goes
        // from 0 to 1.
        local.down()
        EventStore.saveEvent(ctx, JSONObject().put("EVENT_ACTION", "x"), sdk)
        assertTrue(!ExecutorHolder.runSync(ctx, sdk, SyncTrigger.APP_BACKGROUND, false))
        val batches = ComponentRegistry.getAnalyticsManager(ctx, sdk).localRepository.getBatchEntities()
        assertEquals(1, batches.size)
        assertEquals(1, batches[0].retryCount)
        local.up()
        assertTrue(ExecutorHolder.runSync(ctx, sdk, SyncTrigger.APP_BACKGROUND, false))
        val body = backend.received("/v1/sdk/report/add")[0].json()
        // Once the backend is up, the stored retry count is sent in meta as r_c.
        assertEquals(1, body.getJSONObject("meta").getInt("r_c"))
    }

    @Test fun localRepositoryValues() {
        val ctx = RuntimeEnvironment.getApplication()
        val sdk = instance("APP6")
        val repo = ComponentRegistry.getAnalyticsManager(ctx, sdk)
        val local = repo.localRepository
        // The device ID is created once and then read back unchanged.
        val id = local.getDeviceId()
        assertEquals(id, local.getDeviceId())
        assertTrue(!local.getConsentState().isGranted)
        repo.storeConsentState(true)
        assertTrue(local.getConsentState().isGranted)
        // The user identifiers built from device attributes and tracking state carry that same
        // device ID.
        val ids = repo.getUserIdentifiers(local.getDeviceAttributes(), local.getTrackingState(), sdk).identifiers
        assertEquals(id, (ids["device_id"] as JsonPrimitive).content)
        assertEquals("APP6", local.getBaseRequest().appId)
        // Two writes of the unique-ID attribute with different row IDs leave one stored attribute
        // holding the later value, u-2.
        assertTrue(repo.addOrUpdateAttribute(app.entities.AttributeEntity(1L, "USER_ATTRIBUTE_UNIQUE_ID", "u-1", "string")))
        assertTrue(repo.addOrUpdateAttribute(app.entities.AttributeEntity(2L, "USER_ATTRIBUTE_UNIQUE_ID", "u-2", "string")))
        assertEquals("u-2", local.getUserId())
        assertEquals(1, local.getUserAttributes().size)
        repo.setEnabled(false)
        assertTrue(!repo.isEnabled())
    }

    @Test fun authenticatedCallsCarryTokenAndRefreshOn401() {
        val ctx = RuntimeEnvironment.getApplication()
        val config = SdkConfig("APP7")
        config.networkRequestConfig = app.activities.NetworkRequestConfig(
            app.activities.NetworkDataSecurityConfig(false, "", ""),
            app.activities.NetworkAuthorizationConfig(true), true
        )
        val sdk = SdkInstance(SdkCredentials("APP7", false), config, SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        // Authorization is enabled both in the instance's network config and through the global
        // FeatureFlags switch; the switch is reset in finally because it outlives the test.
        core.config.FeatureFlags.isAuthenticationEnabled = true
        try {
            val repo = ComponentRegistry.getAnalyticsManager(ctx, sdk)
            org.junit.Assert.assertNotNull(repo.syncConfig())
            assertEquals(1, backend.received("/v1/sdk/device/authorize").size)
            val first = backend.received("/v1/sdk/config").last().headers.entries.first { it.key.equals("Authorization", true) }.value
            assertTrue(first.startsWith("Bearer "))
            // After the backend revokes its tokens the next config call is rejected. The client
            // authorizes again and repeats the call, giving three config calls and two
            // authorizations, with a different bearer token on the last call.
            backend.revokeTokens()
            org.junit.Assert.assertNotNull(repo.syncConfig())
            assertEquals(2, backend.received("/v1/sdk/device/authorize").size)
            val calls = backend.received("/v1/sdk/config")
            assertEquals(3, calls.size)
            val last = calls.last().headers.entries.first { it.key.equals("Authorization", true) }.value
            assertTrue(last != first)
        } finally {
            core.config.FeatureFlags.isAuthenticationEnabled = false
        }
    }

    @Test fun crashOnAnSdkThreadIsStoredAndSent() {
        val ctx = RuntimeEnvironment.getApplication()
        val sdk = instance("APP8")
        var passedOn: Throwable? = null
        // The lambda receives the crash after CrashHandler has dealt with it; passedOn shows the
        // crash was forwarded.
        val handler = app.crashlog.CrashHandler(ctx) { _, e -> passedOn = e }
        val crash = IllegalArgumentException("crash on sdk thread")
        // The thread is named in the form SDK_<app id>-<n> for APP8; the upload is asynchronous,
        // so the loop below polls for up to 10 seconds.
        handler.uncaughtException(Thread(null, {}, "SDK_APP8-3"), crash)
        assertTrue(passedOn === crash)
        val deadline = System.currentTimeMillis() + 10000
        while (backend.received("/v1/sdk/crash/add").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        val sent = backend.received("/v1/sdk/crash/add")
        assertEquals(1, sent.size)
        val entry = sent[0].json().getJSONArray("crashes").getJSONObject(0)
        assertTrue(entry.getString("trace").contains("crash on sdk thread"))
        // The crash meta is expected to report appState background.
        assertEquals("background", entry.getJSONObject("meta").getString("appState"))
    }

    @Test fun crashesAreStoredOnceAndSent() {
        val ctx = RuntimeEnvironment.getApplication()
        val sdk = instance("APP4")
        val repo = ComponentRegistry.getAnalyticsManager(ctx, sdk)
        val crash = IllegalStateException("boom")
        // Saving records the hash of the crash's stack trace as ignored, so the same crash is not
        // stored a second time.
        assertTrue(repo.saveCrash(crash))
        assertTrue(repo.isCrashIgnored(app.utils.HashUtils.hash(crash.stackTraceToString())))
        assertTrue(repo.syncCrashLog())
        val sent = backend.received("/v1/sdk/crash/add")
        assertEquals(1, sent.size)
        assertEquals(1, sent[0].json().getJSONArray("crashes").length())
        // Once sent, the crash counts as synced, and a second syncCrashLog succeeds without a new
        // request, keeping the count at 1.
        assertTrue(repo.isCrashSynced(crash.stackTraceToString()))
        assertTrue(repo.syncCrashLog())
        assertEquals(1, backend.received("/v1/sdk/crash/add").size)
    }

    @Test fun encryptedRequestCarriesCipherTextAndAnswerIsDecrypted() {
        val sdk = instance("APP5")
        // A 32-byte key, the size AES-256 takes, passed Base64-encoded without line breaks.
        val keyBytes = ByteArray(32) { it.toByte() }
        val key = NetworkDataEncryptionKey(true, Base64.encodeToString(keyBytes, Base64.NO_WRAP), "1")
        val uri = NetworkRequestHelper.getBaseUriBuilder(sdk).appendEncodedPath("v1/sdk/config").build()
        val builder = NetworkRequestHelper.getRequestBuilder(uri, sdk, key, emptyMap(), false)
        builder.body = JsonObject(mapOf("device_id" to JsonPrimitive("d1")))
        // The backend answers with the config it holds: put one that is itself cipher text.
        val secret = CryptoUtils.encrypt(core.crypto.CipherAlgorithm.AES_256_GCM, keyBytes, "{\"a_s\":\"blocked\"}")
        backend.admin("/admin/config?app_id=APP5", JSONObject().put("data", secret).toString())
        val response = RestClient(builder.build(), sdk).execute()
        val sent = backend.received("/v1/sdk/config").last()
        // The request body's data field holds the cipher text of the JSON body, which decrypts
        // with the same key to the original object.
        val data = sent.json().getString("data")
        assertEquals("{\"device_id\":\"d1\"}", CryptoUtils.decrypt(data, keyBytes))
        assertTrue(sent.headers.keys.any { it.equals("Content-Encoding", true) })
        assertTrue(response is SuccessResponse)
        // The client decrypts the answer's data field, so the response carries the plain config
        // JSON.
        assertEquals("{\"a_s\":\"blocked\"}", (response as SuccessResponse).data)
    }
}
