package analytics

import functions.Action

/** Log text of the analytics handler; [kind] 0: the app went to the background. */
class AnalyticsLogSupplier(@JvmField val owner: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = "Core_AnalyticsHandler onAppClose() : "
}
