package app.executor

/**
 * A job for an instance's task handler. A unique job is refused while another job with its tag
 * is queued or running.
 */
class SdkTask(@JvmField val tag: String, @JvmField val isUnique: Boolean, @JvmField val runnable: Runnable)
