package app.lifecycle

/**
 * The activity-lifecycle callbacks that the core registers for the whole application. The log
 * suppliers name it only by type; the tree holds no body for it.
 */
class GlobalLifecycleHandler
