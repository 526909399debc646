package batch

/** What a batch being built holds; [deviceAttributes] are the device attributes dropped for size. */
class BatchCreationInfo(@JvmField val deviceAttributes: Any?)
