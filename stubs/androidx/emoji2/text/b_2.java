// Stand-in for the emoji library's background loader of the default config, as the app's shrunk
// copy names it (b_2; the served library keeps that class package-private): the context it loads
// for.
package androidx.emoji2.text;

import android.content.Context;

/** Loads the default emoji config in the background for one context ({@link #a}). */
public final class b_2 {
    public final Context a;

    public b_2(Context context) {
        this.a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
