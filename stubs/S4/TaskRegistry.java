// Stand-in for the messaging RPC client's registry of pending calls (an obfuscated Play services
// class): the completion sources still waiting, guarded by one lock.
package S4;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayDeque;
import java.util.Queue;

public final class TaskRegistry {

    public final Object lock = new Object();
    public final Queue<TaskCompletionSource<?>> taskCompletionSources = new ArrayDeque<>();
}
