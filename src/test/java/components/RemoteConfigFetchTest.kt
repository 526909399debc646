/*
 * Each test builds an SdkInstance by hand and puts a config for its app id into the local backend
 * through the admin endpoint. It then runs the fetch, either as TaskRunnable type 1 on an
 * SdkContainer or through app open and initialisation. Last, it checks the instance's remoteConfig
 * and the sync manager's copy. The keys map to fields as the first test shows: a_s "blocked" turns
 * the app off, e_b_c sets the batch size, p_f_t sets the flush period and b_e the blocked events.
 */
package components

import app.bootstrap.InitialisationTask
import app.bootstrap.SdkConfig
import app.bootstrap.SdkInitializer
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.model.SdkInstance
import backend.LocalBackend
import backend.admin
import core.SdkContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import utils.NetworkRequestHelper

/** The config-fetch job loads the remote config from the backend and applies it to the instance. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigFetchTest {
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend
    private val ctx get() = RuntimeEnvironment.getApplication()

    private fun instance(appId: String) =
        SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.create())

    private fun putConfig(appId: String, json: String) {
        backend.admin("/admin/config?app_id=$appId", json)
    }

    @Test fun fetchedConfigIsAppliedToTheInstance() {
        val sdk = instance("B9_APPLY")
        putConfig("B9_APPLY", "{\"a_s\":\"blocked\",\"e_b_c\":7,\"p_f_t\":20,\"b_e\":[\"spam\"]}")
        TaskRunnable(1, ctx, SdkContainer(sdk)).run()
        val config = sdk.remoteConfig
        assertFalse(config.isAppEnabled)
        assertEquals(7, config.trackingConfig.batchSize)
        // A p_f_t of 20 becomes 20_000 ms, so the value is multiplied by 1000.
        assertEquals(20_000L, config.trackingConfig.periodicFlushTime)
        assertEquals(setOf("spam"), config.trackingConfig.blockedEvents)
        // The sync manager holds the same config object as the instance, not a copy.
        assertSame(config, ComponentRegistry.getSyncManager(sdk).config)
    }

    @Test fun configStaysWhenSdkIsDisabledOrTheFetchFails() {
        val sdk = instance("B9_KEEP")
        val before = sdk.remoteConfig
        putConfig("B9_KEEP", "{\"e_b_c\":3}")
        val repo = ComponentRegistry.getAnalyticsManager(ctx, sdk)
        repo.setEnabled(false)
        TaskRunnable(1, ctx, SdkContainer(sdk)).run()
        // With the SDK disabled, no config request reaches the backend and the config object stays
        // the one found before.
        assertTrue(backend.received("/v1/sdk/config").isEmpty())
        assertSame(before, sdk.remoteConfig)
        repo.setEnabled(true)
        // A closed port makes the fetch fail; the earlier config object is kept.
        NetworkRequestHelper.baseUrl = "http://127.0.0.1:1"
        TaskRunnable(1, ctx, SdkContainer(sdk)).run()
        assertSame(before, sdk.remoteConfig)
    }

    @Test fun appOpenFetchesAndStoresTheConfigThatTheNextStartLoads() {
        putConfig("B9_OPEN", "{\"e_b_c\":9}")
        val sdk = instance("B9_OPEN")
        ComponentRegistry.getMainController(sdk).lifecycleHandler.onAppOpen(ctx)
        assertEquals(9, sdk.remoteConfig.trackingConfig.batchSize)
        // A second instance with the same app id loads at initialisation the config the app-open
        // fetch stored.
        val next = instance("B9_OPEN")
        // The initialisation task can set its own default uncaught-exception handler, so the one
        // found is put back in finally.
        val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        try {
            InitialisationTask(next, SdkInitializer(), ctx, null, 0).run()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
        assertEquals(9, next.remoteConfig.trackingConfig.batchSize)
        assertSame(next.remoteConfig, ComponentRegistry.getSyncManager(next).config)
    }
}
