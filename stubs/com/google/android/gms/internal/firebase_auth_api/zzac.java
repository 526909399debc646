// Stand-in for zzac of Firebase Auth's internal API (no registry serves Firebase Auth): its string
// helper that normalises an optional id.
package com.google.android.gms.internal.firebase_auth_api;

/** String helpers. */
public final class zzac {
    private zzac() {}

    /** An empty string becomes null; any other value is returned as it is. */
    public static String zzb(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
