// Stand-in for the emoji library's font-request config as the app's shrunk copy names it (f_2):
// its metadata loader (b_2), which runs on an executor that may be set ({@link b_2#f}, under
// {@link b_2#d}).
package androidx.emoji2.text;

import java.util.concurrent.Executor;

/** A config whose metadata comes from a downloadable font. */
public class f_2 extends e_2 {

    public f_2(b_2 loader) {
        super(loader);
    }

    /** Loads the metadata from the font provider; this host has none, so loading fails. */
    public static class b_2 extends e_2.Loader {
        public final Object d = new Object();
        public Executor f;

        @Override
        public void a(final c_2.g_2 callback) {
            Executor executor;
            synchronized (d) {
                executor = f;
            }
            Runnable fail = () -> callback.a(new RuntimeException("No emoji font provider on this host."));
            if (executor != null) {
                executor.execute(fail);
            } else {
                fail.run();
            }
        }
    }
}
