package app.flutter

/**
 * The callback that the app gives the Flutter loader's asynchronous initialisation: it runs on the
 * app's handler once the loader has finished.
 */
interface FlutterSettings : Runnable
