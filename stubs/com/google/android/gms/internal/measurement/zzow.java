// Stand-in for the flag accessor zzow of Play services measurement (an obfuscated internal class
// whose members differ between versions): the accessors the tree calls, each answering the
// flag's off value.
package com.google.android.gms.internal.measurement;

/** Measurement feature flags; all off. */
public final class zzow {
    private zzow() {}

    public static boolean zza() { return false; }
}
