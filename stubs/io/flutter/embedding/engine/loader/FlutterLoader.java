// Stand-in for io.flutter.embedding.engine.loader.FlutterLoader of the Flutter embedding (no
// registry serves it). No native library is loaded here: initialisation completes at once.
package io.flutter.embedding.engine.loader;

import android.content.Context;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/** Loads the Flutter engine's native code and assets. */
public class FlutterLoader {

    /** Completes when initialisation has finished. */
    public Future<Void> initResultFuture = CompletableFuture.completedFuture(null);

    private boolean initialized;

    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }
}
