// Stand-in for the emoji library's loader callback wrapper as the app's shrunk copy names it
// (d_2): passes the outcome on and then shuts the loading executor down.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

/** Passes a loading outcome to [callback] and stops [executor]. */
public final class d_2 extends c_2.g_2 {
    private final c_2.g_2 callback;
    private final ThreadPoolExecutor executor;

    public d_2(c_2.g_2 callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void a(Throwable error) {
        try {
            callback.a(error);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void b(Object metadataRepo) {
        try {
            callback.b(metadataRepo);
        } finally {
            executor.shutdown();
        }
    }
}
