// Stand-in for zzaer of Firebase Auth's internal API (no registry serves Firebase Auth): ends the
// reCAPTCHA flow when no browser can show it.
package com.google.android.gms.internal.firebase_auth_api;

import android.app.Activity;
import android.util.Log;

/** Ends a web flow that cannot run. */
public final class zzaer {
    private zzaer() {}

    /** Logs that the flow of the app could not start and closes the activity. */
    public static void zzb(Activity activity, String appName) {
        Log.e("RecaptchaActivity", "Web flow unavailable for app " + appName);
        activity.finish();
    }
}
