/*
 * Tests of the request path for instances with authorisation on
 * (NetworkAuthorizationConfig(true)). The LocalBackend rule records each request with its headers
 * and JSON body. The tests read the Authorization bearer token, the payload-encryption header and
 * the device authorisation calls from those records, and the error code and message from failed
 * responses. The SdkStart rule starts the instance of the first test; the others are built by hand
 * with data security off.
 */
package core.rest.interceptor

import android.app.Activity
import android.util.Base64
import app.SdkStart
import app.account.UserAccount
import app.activities.MoEngageEnvironmentConfig
import app.activities.SdkEnvironment
import app.bootstrap.EngagementSdk
import app.activities.NetworkAuthorizationConfig
import app.activities.NetworkDataSecurityConfig
import app.activities.NetworkRequestConfig
import app.attributes.FailureResponse
import app.attributes.NetworkDataEncryptionKey
import app.attributes.RestClient
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.push.PushTokenHandler
import app.model.SdkInstance
import backend.Backend
import backend.LocalBackend
import backend.admin
import core.config.FeatureFlags
import core.rest.crypto.CryptoUtils
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import responses.UserDeletionResponse
import utils.NetworkRequestHelper

/**
 * An app's JWT and encryption config at work; a device whose authorisation failed is refused
 * locally; gzip headers; an answer under another key fails.
 */
@RunWith(RobolectricTestRunner::class)
class InterceptorRulesTest {
    @get:Rule val sdks = SdkStart()
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend

    private fun instance(appId: String): SdkInstance {
        val config = SdkConfig(appId)
        // Data security off with empty keys, authorisation on.
        config.networkRequestConfig = NetworkRequestConfig(NetworkDataSecurityConfig(false, "", ""), NetworkAuthorizationConfig(true), true)
        return SdkInstance(SdkCredentials(appId, false), config, SdkDefaults.create())
    }

    /**
     * HTTP header names are case-insensitive, so the lookup ignores case; the result is null when
     * the header is absent.
     */
    private fun header(request: Backend.Received, name: String) = request.headers.entries.firstOrNull { it.key.equals(name, true) }?.value

    @Test fun appWithJwtAndEncryptionSendsBearerRequestsEncryptedWithTheKeyOfItsEnvironment() {
        // Two different 32-byte keys, Base64 without line breaks: the first is the debug key, the
        // second the release key.
        val debugKey = Base64.encodeToString(ByteArray(32) { 3 }, Base64.NO_WRAP)
        val releaseKey = Base64.encodeToString(ByteArray(32) { 4 }, Base64.NO_WRAP)
        fun config(appId: String, releaseKey: String) = SdkConfig(appId).apply {
            environmentConfig = MoEngageEnvironmentConfig(SdkEnvironment.TEST)
            networkRequestConfig = NetworkRequestConfig(NetworkDataSecurityConfig(true, debugKey, releaseKey), NetworkAuthorizationConfig(true), true)
        }
        // With encryption on and an empty release key, initialise returns null.
        assertNull(EngagementSdk.initialise(sdks.context, config("B10_NO_KEY", "")))
        // The backend reads the bodies with the debug key: a test instance encrypts with it.
        backend.setEncryptionKey(debugKey)
        val sdk = sdks.start("B10_APP", config("B10_APP", releaseKey))
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        sdks.await { backend.received("/v1/sdk/config").isNotEmpty() }
        val deviceId = ComponentRegistry.getAnalyticsManager(sdks.context, sdk).localRepository.getDeviceId()
        // Exactly one device authorisation request has been made by now, and it carries the
        // instance's device id.
        assertEquals(deviceId, backend.received("/v1/sdk/device/authorize").single().json().getString("device_id"))
        val config = backend.received("/v1/sdk/config")[0]
        assertEquals(deviceId, config.json().getString("device_id"))
        // The config request goes out encrypted (algorithm header V2) with a bearer token.
        assertEquals("V2", header(config, "MOE-PAYLOAD-ENC-ALGO"))
        val token = header(config, "Authorization")!!
        assertTrue(token.startsWith("Bearer "))
        // In-app calls and the user deletion carry the instance's token too.
        sdks.await { backend.received("/v1/inapp/meta").isNotEmpty() }
        assertTrue(header(backend.received("/v1/inapp/meta")[0], "Authorization")!!.startsWith("Bearer "))
        // A refused token: a new one is fetched and the request sent again with it.
        sdks.await { backend.received("/v2/sdk/device").isNotEmpty() && ComponentRegistry.getTaskManager(sdks.context, sdk).isDeviceRegistered }
        backend.revokeTokens()
        PushTokenHandler.onNewToken(sdks.context, "push-token")
        // After the revoke, the new push token causes a device call. The refused call leads to a
        // second authorisation and a resent call: three device calls in all, counting the
        // registration.
        sdks.await { backend.received("/v1/sdk/device/authorize").size == 2 && backend.received("/v2/sdk/device").size == 3 }
        // drop(1) skips the registration; the two that remain are the refused call and the resent
        // one.
        val (refused, resent) = backend.received("/v2/sdk/device").drop(1).map { header(it, "Authorization") }
        assertEquals(token, refused)
        assertTrue(resent != token && resent!!.startsWith("Bearer "))
        var deleted: UserDeletionResponse? = null
        UserAccount.deleteUser(sdks.context, "B10_APP") { deleted = it }
        sdks.await { deleted != null }
        // The user deletion carries the renewed token.
        assertEquals(resent, header(backend.received("/v1/sdk/customer/delete").single(), "Authorization"))
        activity.pause().stop().destroy()
    }

    @Test fun failedAuthorisationRefusesCallsWithoutReachingTheBackend() {
        val sdk = instance("B10_AUTH")
        // The flag is global, so finally sets it back for the other tests.
        FeatureFlags.isAuthenticationEnabled = true
        try {
            val repo = ComponentRegistry.getAnalyticsManager(RuntimeEnvironment.getApplication(), sdk)
            NetworkRequestHelper.baseUrl = "http://127.0.0.1:1"
            // With no reachable backend the config sync returns null.
            assertNull(repo.syncConfig())
            NetworkRequestHelper.baseUrl = backend.baseUrl()
            assertNull(repo.syncConfig())
            // Once authorisation has failed, later calls are refused locally: the backend records
            // no request under /v1/sdk/ even though it is now reachable.
            assertTrue(backend.received("/v1/sdk/").isEmpty())
            assertTrue(ComponentRegistry.getUserManager(RuntimeEnvironment.getApplication(), sdk).authorizationFailed.value)
        } finally {
            FeatureFlags.isAuthenticationEnabled = false
        }
    }

    @Test fun plainCallAsksForGzipAndAnAnswerUnderAnotherKeyFails() {
        val sdk = instance("B10_KEY")
        val uri = NetworkRequestHelper.getBaseUriBuilder(sdk).appendEncodedPath("v1/sdk/config").build()
        // A disabled key sends the body unencrypted.
        val plain = NetworkRequestHelper.getRequestBuilder(uri, sdk, NetworkDataEncryptionKey.disabled(), emptyMap(), false)
        plain.body = JsonObject(mapOf("device_id" to JsonPrimitive("d1")))
        RestClient(plain.build(), sdk).execute()
        val sent = backend.received("/v1/sdk/config").single()
        assertEquals("gzip", header(sent, "Accept-Encoding"))
        // The request asks for gzip answers but its own body is not compressed.
        assertNull(header(sent, "Content-Encoding"))
        assertEquals("d1", sent.json().getString("device_id"))

        // The config is encrypted with a key other than the one the request below uses, and is
        // served under data.
        val other = CryptoUtils.encrypt(core.crypto.CipherAlgorithm.AES_256_GCM, ByteArray(32) { 7 }, "{\"a_s\":\"blocked\"}")
        backend.admin("/admin/config?app_id=B10_KEY", JSONObject().put("data", other).toString())
        val key = NetworkDataEncryptionKey(true, Base64.encodeToString(ByteArray(32) { 1 }, Base64.NO_WRAP), "1")
        val encrypted = NetworkRequestHelper.getRequestBuilder(uri, sdk, key, emptyMap(), false)
        encrypted.body = JsonObject(mapOf("device_id" to JsonPrimitive("d1")))
        val response = RestClient(encrypted.build(), sdk).execute() as FailureResponse
        assertEquals(-2, response.errorCode)
        // Decrypting the answer with the request's key fails: error code -2 with the message
        // "Encryption failed!".
        assertEquals("Encryption failed!", response.errorMessage)
    }
}
