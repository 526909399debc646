package eventlogs

import functions.Action

/** Log text: a primary event is added to a module. */
class EventLogMessage(private val owner: Any, private val module: Any?, private val event: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "TriggerEvaluator_2.1.0_ModuleCacheManager addPrimaryEvent() : module: $module, event: $event"
}
