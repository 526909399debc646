package app.trigger

import android.content.Context
import app.model.SdkInstance
import app.modules.Module
import app.core.model.DataPoint

/**
 * What the core asks of the trigger-evaluator module, which it loads by class name: its module
 * info, the copy of its tables on a database migration, and every tracked event.
 */
interface TriggerEvaluatorHandler : Module {

    fun onEventTracked(context: Context, dataPoint: DataPoint, sdkInstance: SdkInstance)
}
