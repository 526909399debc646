package app.display

import functions.Action

/** Lazy log text of a display or migration step ([owner] is the object it is about); [kind] picks the message. */
class DisplayTask(@JvmField val owner: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        2 -> "TriggerEvaluator_TriggerEvaluatorModule onDatabaseMigration() : migrating trigger paths"
        15 -> "InApp_HtmlInAppViewEngine onKey() : back key handling failed"
        else -> "Display : $owner"
    }
}
