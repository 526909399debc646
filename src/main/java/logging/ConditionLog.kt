package logging

import app.logger.Logger2

/** The debug log of the condition evaluators, on the SDK-wide log. */
object ConditionLog {

    fun log(message: () -> Any?) = Logger2.log(4, null, null, message)

    fun d(message: () -> Any?) = Logger2.log(4, null, null, message)
}
