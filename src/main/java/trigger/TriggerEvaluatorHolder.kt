package trigger

import app.logs.LogMessageSupplier
import app.trigger.TriggerEvaluatorHandler

/**
 * The core's holder of the trigger evaluator module's handler: loaded once by class name on first
 * use, null when the module is absent. [handler] and [instance] are the same lazy load.
 */
object TriggerEvaluatorHolder {

    @JvmField
    val handler: Lazy<TriggerEvaluatorHandler?> = lazy { LogMessageSupplier(9).invoke() as TriggerEvaluatorHandler? }

    @JvmField
    val instance: Lazy<TriggerEvaluatorHandler?> = handler
}
