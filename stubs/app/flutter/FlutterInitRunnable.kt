// Stand-in for the Flutter embedding's main-thread step of an asynchronous start (no registry
// serves the embedding): completes the loader's start, then hands the callback to its handler.
package app.flutter

import android.content.Context
import android.os.Handler
import io.flutter.embedding.engine.loader.FlutterLoader

class FlutterInitRunnable(
    private val loader: FlutterLoader,
    private val context: Context,
    private val callbackHandler: Handler,
    private val settings: FlutterSettings,
    private val kind: Int,
) : Runnable {
    override fun run() {
        loader.ensureInitializationComplete(context.applicationContext, settings.args)
        callbackHandler.post(settings.callback)
    }
}
