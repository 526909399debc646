package triggers

import app.logs.LogMessageSupplier
import app.trigger.TriggerEvaluatorHandler

/** The trigger evaluator module's handler, loaded once by class name; null when the module is absent. */
object TriggerHandlers {
    val handler: TriggerEvaluatorHandler? by lazy { LogMessageSupplier(9).invoke() as TriggerEvaluatorHandler? }
}
