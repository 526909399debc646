package functions

/**
 * A value built only when it is asked for, most often a log message: the loggers call [invoke]
 * only when they print. The SDK's many message-supplier classes implement it.
 */
interface Action : () -> Any?
