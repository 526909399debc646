// Stand-in for a method-call operation of the sqflite plug-in (a Flutter plug-in, which no
// registry serves): the Dart call and where its result goes.
package sqliteops

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MethodOperation(@JvmField val call: MethodCall, @JvmField val result: MethodChannel.Result)
