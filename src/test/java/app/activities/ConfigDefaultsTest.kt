/*
 * Checks, without starting an instance, the values a fresh SdkConfig holds. It also checks that
 * the default configs come back unchanged after a JSON encode and decode, and it checks the fixed
 * lists of tracker activities and supported event names.
 */
package app.activities

import app.bootstrap.SdkConfig
import app.logs.EventNames
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Config defaults, their JSON form, and the SDK's own activity and event names. */
class ConfigDefaultsTest {

    @Test fun defaultsAndTheirJsonRoundTrip() {
        val config = SdkConfig("APP")
        assertEquals(20L, config.push.tokenRetryInterval)
        assertTrue(config.push.fcm.isRegistrationEnabled)
        assertFalse(config.push.pushKit.isRegistrationEnabled)
        assertTrue(config.push.meta.isBuildingBackStackEnabled)
        assertFalse(config.storageSecurityConfig.storageEncryptionConfig.isEncryptionEnabled)
        assertFalse(config.networkRequestConfig.networkDataSecurityConfig.encryptionEnabled)
        assertFalse(config.networkRequestConfig.networkAuthorizationConfig.isJwtEnabled)
        // An empty JSON object decodes to LogConfig(3, false), so the serializer supplies a
        // default for both fields.
        assertEquals(LogConfig(3, false), Json.decodeFromString(LogConfig.serializer(), "{}"))

        val push = Json.encodeToString(PushConfig.serializer(), PushConfig.defaultConfig())
        // The round trip is compared with equals, so the config types must compare by value.
        assertEquals(PushConfig.defaultConfig(), Json.decodeFromString(PushConfig.serializer(), push))
        val network = Json.encodeToString(NetworkRequestConfig.serializer(), NetworkRequestConfig.defaultConfig())
        assertEquals(NetworkRequestConfig.defaultConfig(), Json.decodeFromString(NetworkRequestConfig.serializer(), network))
        // The "environment" key of the JSON is read into currentEnvironment.
        val env = Json.decodeFromString(MoEngageEnvironmentConfig.serializer(), """{"environment":"TEST"}""")
        assertEquals(SdkEnvironment.TEST, env.currentEnvironment)
    }

    @Test fun sdkActivityAndEventNames() {
        assertTrue(TrackerActivities.activities.containsAll(PermissionActivityNames.permissionActivities))
        assertTrue("app.push.PushTracker" in TrackerActivities.activities)
        // There are exactly 24 names, and they are matched case-sensitively: the lower-case form
        // below is absent.
        assertEquals(24, EventNames.supportedEvents.size)
        assertTrue("MOE_APP_EXIT" in EventNames.supportedEvents)
        assertFalse("moe_app_exit" in EventNames.supportedEvents)
    }
}
