// Stand-in for the work processor of WorkManager (served, but the members the tree reads are
// private there): the listeners told when a work item finishes.
package app.jobs;

import androidx.work.impl.ExecutionListener;

import java.util.ArrayList;

public class JobScheduler {

    /** Held while [listeners] is read or changed. */
    public final Object lock = new Object();

    public final ArrayList<ExecutionListener> listeners = new ArrayList<>();
}
