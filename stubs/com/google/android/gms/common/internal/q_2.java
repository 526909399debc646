// Stand-in for q_2, the obfuscated precondition helper of Play services (its served counterpart,
// Preconditions, names these checks differently): the checks the tree calls.
package com.google.android.gms.common.internal;

/** Argument checks. */
public final class q_2 {
    private q_2() {}

    /** Throws IllegalArgumentException with the message when the condition is false. */
    public static void a(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Throws NullPointerException when the reference is null; returns it otherwise. */
    public static <T> T h(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
