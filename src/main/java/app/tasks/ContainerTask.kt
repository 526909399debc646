package app.tasks

import app.inapp.view.HtmlInAppViewEngine
import functions.Action

/**
 * Log texts of three unrelated spots, chosen by [kind]: 0 a trigger-path migration ([target] the
 * migration context), 2 a change of the remote-log state ([target] the tracking state), 11 a back
 * key press in an HTML in-app ([target] its view engine).
 */
class ContainerTask(private val target: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        0 -> "TriggerEvaluator_2.1.0_TriggerEvaluatorModule onDatabaseMigration() : Migrating campaign paths"
        2 -> "Core_RemoteLogManager onLogStateChanged() : tracking state: $target"
        else -> (target as HtmlInAppViewEngine).tag + " handleBackPress() : on back pressed"
    }
}
