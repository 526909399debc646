package app.testinapp

import functions.Action

/** Log text of the test in-app helper; [kind] 0: a test session is being terminated. */
class TestInAppLogSupplier(@JvmField val owner: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = "InApp_9.3.0_TestInAppHelper terminateSession() : terminating the test in-app session."
}
