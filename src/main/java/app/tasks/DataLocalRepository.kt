package app.tasks

import java.util.concurrent.Executor

/**
 * An executor service that runs each task on the [executor] it delegates to, wrapped so that a
 * failure of the task also fails the task's [DelegatingFuture].
 */
class DataLocalRepository(@JvmField val executor: Executor)
