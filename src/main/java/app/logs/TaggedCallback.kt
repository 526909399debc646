package app.logs

/**
 * Run once an instance's compliance state is applied; [kind] 0, the state change made from a
 * job, needs nothing further, so it only logs that the state is in force.
 */
class TaggedCallback(@JvmField val kind: Int) : Runnable {
    override fun run() {
        app.logger.Logger2.log { "Core_ComplianceHelper applyCompliance() : compliance state applied" }
    }
}
