package app.executor

/** Runs SDK work off the caller's thread (owner of its log texts). */
class AsyncHandler
