package app.storage

/** Per-instance holder of the batching state that the component registry keeps. */
class BatchManager
