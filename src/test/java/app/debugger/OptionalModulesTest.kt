/*
 * Checks what the core gets when it looks up optional handlers: three lookups give null in this
 * setup, while the geofence loader yields GeofenceHandlerImpl. The second test opens
 * DebuggerActivity and registers a plain-text ACTION_SEND target with the shadow package manager.
 * It then checks that shareText starts an activity carrying the subject and the text that
 * buildInfoString makes from the same info.
 */
package app.debugger

import G6.CardHandlerProvider
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import app.geofence.GeofenceHandlerImpl
import app.geofence.GeofenceHandlerLoader
import app.logs.QuinaryLogMessageSupplier
import app.shared.SharedDefaults
import debuginfo.DebuggerInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The optional modules the core loads by class name (cards, geofence, debugger: null when
 * absent), and the debugger's shared info (its deep link and offset: DebuggerUtilsTest).
 */
@RunWith(RobolectricTestRunner::class)
class OptionalModulesTest {

    @Test
    fun absentModulesGiveNoHandlerAndThePresentOneIsLoaded() {
        assertNull(CardHandlerProvider.cardHandler)
        assertNull(QuinaryLogMessageSupplier(3).invoke())
        assertNull(SharedDefaults.cache.value)
        // The geofence class is present here, so the loader returns an instance of it.
        assertTrue(GeofenceHandlerLoader.geofenceHandler is GeofenceHandlerImpl)
    }

    @Test
    fun infoIsSharedWhenSomeAppTakesIt() {
        val activity = Robolectric.buildActivity(DebuggerActivity::class.java).setup().get()
        // Of these fields, only the subject is read back by name; the rest reach the check through
        // buildInfoString.
        val info = DebuggerInfo("On", "Verbose", "s", "e", "UTC +00:00", "W1", "LIVE", "d-1", null, "Subject")
        // Registering an app that accepts plain-text sends gives the share intent a target.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "share"; name = "Share" } }
        )
        DebuggerUtils.shareText(activity, info)
        // nextStartedActivity is the intent that shareText passed to startActivity.
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals("Subject", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(DebuggerUtils.buildInfoString(info), shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
