// Stand-in for a serial task queue of a bundled library (not identified): work runs one item at
// a time, and the running item's lock lets the next one start.
package app.serial;

import java.util.ArrayList;

/** Pending work in order, and the item running now. */
public class TaskQueue {

    public final ArrayList<Object> pending = new ArrayList<>();

    /** The item running now; null when the queue is idle. */
    public Object active;

    /** Held by the running item; releasing it marks the queue idle. */
    public static class Lock {
        public final TaskQueue queue;

        public Lock(TaskQueue queue) {
            this.queue = queue;
        }

        public void release() {
            synchronized (queue) {
                queue.active = null;
            }
        }
    }
}
