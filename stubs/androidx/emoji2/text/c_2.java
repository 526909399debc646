// Stand-in for the emoji library's main class as the app's shrunk copy names it (c_2): only its
// nested loader callback (g_2), which the served library names differently.
package androidx.emoji2.text;

/** The emoji library (only its nested callback is used). */
public final class c_2 {
    private c_2() {
    }

    /** Told the outcome of loading the emoji metadata: a(error) on failure, b(repo) on success. */
    public abstract static class g_2 {
        public abstract void a(Throwable error);

        public abstract void b(Object metadataRepo);
    }
}
