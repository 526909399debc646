package app.logtext

import functions.Action

/** Log text of the test in-app helper; [kind] 11: the stats of the session that just ended. */
class SecondaryLogSupplier(@JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val value: Any?) : Action {
    override fun invoke(): Any? = "InApp_9.3.0_TestInAppHelper terminateSession() : test session stats: $value"
}
