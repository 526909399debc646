// Stand-in for the Flutter embedding's deferred-start request (no registry serves the
// embedding): the engine arguments and the callback to run once the loader is ready.
package app.flutter

class FlutterSettings(
    @JvmField val args: Array<String>?,
    @JvmField val callback: Runnable,
)
