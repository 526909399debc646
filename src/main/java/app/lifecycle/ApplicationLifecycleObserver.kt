package app.lifecycle

/**
 * The observer of the application's process lifecycle that the core registers. The log
 * suppliers name it only by type; the tree holds no body for it.
 */
class ApplicationLifecycleObserver
