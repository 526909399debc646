// Stand-in for the emoji library's config as the app's shrunk copy names it (e_2): its metadata
// loader ({@link #a}).
package androidx.emoji2.text;

/** An emoji config. */
public class e_2 {

    /** Loads the emoji metadata and tells a callback the outcome. */
    public abstract static class Loader {
        public abstract void a(c_2.g_2 callback);
    }

    public final Loader a;

    public e_2(Loader loader) {
        this.a = loader;
    }
}
