package triggers

import app.trigger.TriggerEvaluatorHandler
import trigger.TriggerEvaluatorHolder

/** The trigger evaluator module's handler, loaded once by class name; null when the module is absent. */
object TriggerHandlers {
    val handler: TriggerEvaluatorHandler? by TriggerEvaluatorHolder.handler
}
