package core.rest.interceptor

import android.util.Base64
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import utils.NetworkRequestHelper

/** B10: a device whose authorisation failed is refused locally; gzip headers; an answer under another key fails. */
@RunWith(RobolectricTestRunner::class)
class InterceptorRulesTest {
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend

    private fun instance(appId: String): SdkInstance {
        val config = SdkConfig(appId)
        config.networkRequestConfig = NetworkRequestConfig(NetworkDataSecurityConfig(false, "", ""), NetworkAuthorizationConfig(true), true)
        return SdkInstance(SdkCredentials(appId, false), config, SdkDefaults.create())
    }

    private fun header(request: Backend.Received, name: String) = request.headers.entries.firstOrNull { it.key.equals(name, true) }?.value

    @Test fun failedAuthorisationRefusesCallsWithoutReachingTheBackend() {
        val sdk = instance("B10_AUTH")
        FeatureFlags.isAuthenticationEnabled = true
        try {
            val repo = ComponentRegistry.getAnalyticsManager(RuntimeEnvironment.getApplication(), sdk)
            NetworkRequestHelper.baseUrl = "http://127.0.0.1:1"
            assertNull(repo.syncConfig())
            NetworkRequestHelper.baseUrl = backend.baseUrl()
            assertNull(repo.syncConfig())
            assertTrue(backend.received("/v1/sdk/").isEmpty())
            assertTrue(ComponentRegistry.getUserManager(RuntimeEnvironment.getApplication(), sdk).authorizationFailed.value)
        } finally {
            FeatureFlags.isAuthenticationEnabled = false
        }
    }

    @Test fun plainCallAsksForGzipAndAnAnswerUnderAnotherKeyFails() {
        val sdk = instance("B10_KEY")
        val uri = NetworkRequestHelper.getBaseUriBuilder(sdk).appendEncodedPath("v1/sdk/config").build()
        val plain = NetworkRequestHelper.getRequestBuilder(uri, sdk, NetworkDataEncryptionKey.disabled(), emptyMap(), false)
        plain.body = JsonObject(mapOf("device_id" to JsonPrimitive("d1")))
        RestClient(plain.build(), sdk).execute()
        val sent = backend.received("/v1/sdk/config").single()
        assertEquals("gzip", header(sent, "Accept-Encoding"))
        assertNull(header(sent, "Content-Encoding"))
        assertEquals("d1", sent.json().getString("device_id"))

        val other = CryptoUtils.encrypt(core.crypto.CipherAlgorithm.AES_256_GCM, ByteArray(32) { 7 }, "{\"a_s\":\"blocked\"}")
        backend.admin("/admin/config?app_id=B10_KEY", JSONObject().put("data", other).toString())
        val key = NetworkDataEncryptionKey(true, Base64.encodeToString(ByteArray(32) { 1 }, Base64.NO_WRAP), "1")
        val encrypted = NetworkRequestHelper.getRequestBuilder(uri, sdk, key, emptyMap(), false)
        encrypted.body = JsonObject(mapOf("device_id" to JsonPrimitive("d1")))
        val response = RestClient(encrypted.build(), sdk).execute() as FailureResponse
        assertEquals(-2, response.errorCode)
        assertEquals("Encryption failed!", response.errorMessage)
    }
}
