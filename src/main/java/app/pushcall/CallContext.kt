package app.pushcall

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** One method call of the plug-in channel with the result it must answer. */
class CallContext(@JvmField val call: MethodCall, @JvmField val result: MethodChannel.Result)
