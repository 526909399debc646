// Stand-in for a content loader of a bundled library (not identified): a task that loads one Uri.
package app.loader;

import android.net.Uri;

public class ContentLoader {

    /** One load; [pending] is true until it starts. */
    public abstract static class Task {
        public boolean pending = true;

        public abstract void load(Uri uri);
    }
}
