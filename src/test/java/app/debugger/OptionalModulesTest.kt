package app.debugger

import G6.CardHandlerProvider
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Bundle
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.geofence.GeofenceHandlerImpl
import app.geofence.GeofenceHandlerLoader
import app.instance.SdkCredentials
import app.logs.QuinaryLogMessageSupplier
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import app.shared.SharedDefaults
import debuginfo.DebuggerInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/**
 * G4-G6: the optional modules the core loads by class name (cards, geofence, debugger: null when
 * absent), and the debugger's helpers (instance from a deep link, UTC offset, shared info).
 */
@RunWith(RobolectricTestRunner::class)
class OptionalModulesTest {

    private val added = mutableListOf<String>()
    private val savedDefault = SdkInstanceManager.defaultInstance

    @After
    fun removeInstances() {
        synchronized(SdkInstanceManager) { added.forEach { SdkInstanceManager.instances.remove(it) } }
        SdkInstanceManager::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, savedDefault)
    }

    private fun instance(appId: String, test: Boolean) {
        val sdk = SdkInstance(SdkCredentials(appId, test), SdkConfig(appId), SdkDefaults.create())
        if (SdkInstanceManager.addInstanceIfPossible(sdk)) added.add(appId)
    }

    @Test
    fun absentModulesGiveNoHandlerAndThePresentOneIsLoaded() {
        assertNull(CardHandlerProvider.cardHandler)
        assertNull(QuinaryLogMessageSupplier(3).invoke())
        assertNull(SharedDefaults.cache.value)
        assertTrue(GeofenceHandlerLoader.geofenceHandler is GeofenceHandlerImpl)
    }

    @Test
    fun deepLinkIdPicksTheInstanceOfItsEnvironment() {
        instance("G6_LIVE", false)
        instance("G6_TEST", true)
        fun extras(id: String?) = Bundle().apply { putString("appId", id) }
        assertSame(SdkInstanceManager.getInstance("G6_TEST"), DebuggerUtils.getInstanceFromDeepLink(extras("G6_TEST_DEBUG")))
        assertSame(SdkInstanceManager.getInstance("G6_LIVE"), DebuggerUtils.getInstanceFromDeepLink(extras("G6_LIVE")))
        assertNull(DebuggerUtils.getInstanceFromDeepLink(extras("G6_NONE")))
        assertNull(DebuggerUtils.getInstanceFromDeepLink(Bundle()))
        for (mismatch in listOf("G6_LIVE_DEBUG", "G6_TEST")) {
            assertTrue(runCatching { DebuggerUtils.getInstanceFromDeepLink(extras(mismatch)) }.exceptionOrNull() is UnsupportedOperationException)
        }
    }

    @Test
    fun offsetAndSharedInfo() {
        assertEquals("UTC -05:30", DebuggerUtils.formatUtcOffset(TimeZone.getTimeZone("GMT-05:30"), 0L))
        assertEquals("UTC +05:45", DebuggerUtils.formatUtcOffset(TimeZone.getTimeZone("GMT+05:45"), 0L))
        assertEquals("UTC +00:00", DebuggerUtils.formatUtcOffset(TimeZone.getTimeZone("UTC"), 0L))

        val activity = Robolectric.buildActivity(DebuggerActivity::class.java).setup().get()
        val info = DebuggerInfo("On", "Verbose", "s", "e", "UTC +00:00", "W1", "LIVE", "d-1", null, "Subject")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "share"; name = "Share" } }
        )
        DebuggerUtils.shareText(activity, info)
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals("Subject", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Status: On\nLog Level: Verbose\n") && text.contains("\nWorkspace Id: W1\n"))
        assertTrue(text.endsWith("Unique Id: null"))
    }
}
