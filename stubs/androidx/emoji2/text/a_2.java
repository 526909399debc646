// Stand-in for the emoji library's default-config factory as the app's shrunk copy names it
// (a_2): the config of the system's emoji font provider. This host has no such provider, so there
// is no default config.
package androidx.emoji2.text;

import android.content.Context;

/** The default emoji config. */
public final class a_2 {
    private a_2() {
    }

    /** The default config for [context], or null when the device has no emoji font provider. */
    public static f_2 a(Context context) {
        return null;
    }
}
