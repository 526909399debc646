// Stand-in for the flag accessor zzpc of Play services measurement (an obfuscated internal class
// whose members differ between versions): the accessors the tree calls, each answering the
// flag's off value.
package com.google.android.gms.internal.measurement;

/** Measurement feature flags; all off. */
public final class zzpc {
    private zzpc() {}

    public static boolean zzm() { return false; }
    public static boolean zzM() { return false; }
    public static boolean zzI() { return false; }
    public static boolean zzh() { return false; }
    public static boolean zzac() { return false; }
    public static long zzv() { return 0L; }
}
