// Stand-in for a class of the app's shrunk copy of the activity library (its obfuscated name has no
// served counterpart): the one member that the tree calls, a(), runs the work it was given.
package androidx.activity;

/** Runs one piece of work when told to. */
public class n_2 {

    private final Runnable work;

    public n_2(Runnable work) {
        this.work = work;
    }

    public void a() {
        work.run();
    }
}
