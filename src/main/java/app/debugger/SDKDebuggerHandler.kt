package app.debugger

/** The handler of the optional debugger module, which the core loads by class name. */
interface SDKDebuggerHandler
