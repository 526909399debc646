package app.logs

import android.widget.FrameLayout
import android.view.View
import androidx.fragment.app.Q_2
import androidx.fragment.app.d_2
import org.robolectric.RuntimeEnvironment
import app.messaging.PermissionChecker
import com.google.android.gms.tasks.TaskCompletionSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Library cases of the merged runnables of app.logs. */
@RunWith(RobolectricTestRunner::class)
class LibraryCasesTest {

    /** L1: the messaging plug-in's notification settings follow the runtime permission (API 33+). */
    @Test fun notificationSettingsFollowThePermission() {
        val app = RuntimeEnvironment.getApplication()
        fun status(): Any? {
            val completion = TaskCompletionSource<Any?>()
            WorkTask(4, PermissionChecker(app), completion).run()
            return (completion.task.result as Map<*, *>)["authorizationStatus"]
        }
        assertEquals(0, status())
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        assertEquals(1, status())
    }

    /** L7: at the end of a fragment view's animation the transition ends and the effect completes. */
    @Test fun endOfAnimationDetachesTheViewAndCompletesTheOperation() {
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        val view = View(container.context)
        container.addView(view)
        container.startViewTransition(view)
        container.removeView(view)
        assertSame(container, view.parent)
        val operation = Q_2.c_2(null)
        val effect = d_2.a_2(d_2.f_2(operation))
        operation.effects.add(effect)

        TaggedRunnable(container, view, effect, 5).run()
        assertNull(view.parent)
        assertTrue(operation.complete)
    }
}
