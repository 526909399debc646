/*
 * Each member reads the one wrapped value as a specific type. The setters c, b, setVisible and a
 * write fields of a D_2, isLoggable needs a Q0_2, and onComplete needs a CountDownLatch. Any other
 * value makes that member throw ClassCastException. The Int constructor wraps a new JSONObject for
 * 4 and a new D_2 for any other number.
 */
package sdk.core

import K4.D_2
import N4.Q0_2
import N4.k0_2
import N4.z1_2
import Ra.g0_2
import W3.b_2
import android.util.Log
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import app.model.SdkInstance
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

// Holds a single value; each member casts it to the type it expects.
class ObjectWrapper(value: Any?) : g0_2, b_2, OnCompleteListener<Any?> {

    val value: Any?
    val isLoggable: Boolean
        get() {
            val logger: k0_2 = (value as Q0_2).f
            Q0_2.l(logger)
            return Log.isLoggable(logger.w(), Log.DEBUG)
        }

    override fun c(draggable: Boolean) {
        (value as D_2).d = draggable
    }

    override fun b(opacity: Float) {
        val options = value as D_2
        // Both ends are inclusive: 0.0 and 1.0 pass, but 1.5 or NaN fails the check and throws
        // before e changes.
        Preconditions.checkArgument(opacity >= 0.0f && opacity <= 1.0f, "Transparency must be in the range [0..1]")
        options.e = opacity
    }

    override fun setVisible(visible: Boolean) {
        (value as D_2).b = visible
    }

    override fun a(zIndex: Float) {
        (value as D_2).c = zIndex
    }

    init {
        this.value = value
    }

    override fun get(): Any? {
        return value
    }

    /**
     * The latch counts down whatever the task's outcome, so a waiter is released on failure too.
     */
    override fun onComplete(task: Task<Any?>) {
        (value as CountDownLatch).countDown()
    }

    /**
     * component is ignored; only serviceHolder is held.
     */
    constructor(serviceHolder: Q0_2?, component: z1_2?) : this(serviceHolder as Any?)
    constructor(type: Int) : this(value = if (type == 4) JSONObject() else D_2())
    constructor(sdkInstance: SdkInstance) : this(sdkInstance as Any?)

    companion object {
        @JvmStatic
        fun isSimpleValue(value: Any?): Boolean {
            return value is String || value is Int || value is Long || value is Double || value is Float || value is Boolean
        }
    }

}
