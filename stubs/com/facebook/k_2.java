// Stand-in for k_2, the app's shrunk copy of the Facebook SDK's request batch (the served class
// keeps these members under other names): the batch's callbacks, run when it completes.
package com.facebook;

import java.util.ArrayList;

/** A batch of graph requests. */
public class k_2 {
    /** The callbacks told when the batch has completed. */
    public final ArrayList<a_2> d = new ArrayList<>();

    /** Told when a batch has completed. */
    public interface a_2 {
        void b(k_2 batch);
    }

    /** A batch callback run without arguments. */
    public interface b_2 {
        void a();
    }
}
