package app.flutter

import android.content.Context
import android.os.Handler
import io.flutter.embedding.engine.loader.FlutterLoader

/**
 * The main-thread step of the Flutter loader's asynchronous initialisation (kind 1): completes the
 * loader's initialisation with the application context, then posts [callback] to
 * [callbackHandler].
 */
class FlutterInitRunnable(
    private val loader: FlutterLoader,
    private val context: Context,
    private val callbackHandler: Handler,
    private val callback: FlutterSettings,
    private val kind: Int
) : Runnable {
    override fun run() {
        loader.ensureInitializationComplete(context.applicationContext, null)
        callbackHandler.post(callback)
    }
}
