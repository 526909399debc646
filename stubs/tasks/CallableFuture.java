// Stand-in for a settable future of a bundled library (not identified): its runner completes it
// with the callable's value or fails it with the callable's exception.
package tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public class CallableFuture<V> {

    private final CountDownLatch done = new CountDownLatch(1);
    private Object value;
    private Exception error;

    public synchronized void complete(Object value) {
        if (done.getCount() == 0) {
            return;
        }
        this.value = value;
        done.countDown();
    }

    public synchronized void fail(Exception error) {
        if (done.getCount() == 0) {
            return;
        }
        this.error = error;
        done.countDown();
    }

    /** Waits for the outcome: the value, or the failure wrapped. */
    @SuppressWarnings("unchecked")
    public V get() throws InterruptedException, ExecutionException {
        done.await();
        if (error != null) {
            throw new ExecutionException(error);
        }
        return (V) value;
    }

    /** Runs the callable for [this$0]. */
    public static class Runner {
        public final CallableFuture<?> this$0;

        public Runner(CallableFuture<?> future) {
            this.this$0 = future;
        }
    }
}
