// Stand-in for a class of the app's shrunk copy of the activity library (its obfuscated name has no
// served counterpart): the one member that the tree calls, c(), gives the log text about an instance.
package androidx.activity;

/** An activity-library object that names itself in a log line. */
public class h_2 {

    public static String c(h_2 owner) {
        return owner.getClass().getSimpleName() + " : ";
    }
}
