package app.lifecycle

import functions.Action

/** Log texts of module callbacks; [kind] picks one, [owner] is the object that logs. */
class ViewCallbackTask(@JvmField val owner: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any = when (kind) {
        1 -> "TriggerEvaluator_2.1.0_DatabaseMigrationHelper migrate() : "
        else -> "Core_MessagingController setState() : $owner"
    }
}
