package debugdata

import sdk.internal.CrossProcessWorker

/**
 * The debugger's per-instance state, kept by app.debugger.InstanceCache: it holds the local
 * repository of the instance (a [CrossProcessWorker] of kind 3, holding the context and the
 * SdkInstance).
 */
class DebuggerInstance(@JvmField val localRepository: CrossProcessWorker)
