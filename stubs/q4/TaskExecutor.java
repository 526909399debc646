// Stand-in for the cloud-messaging RPC client's success step (obfuscated): passes the reply on.
package q4;

import android.os.Bundle;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class TaskExecutor implements SuccessContinuation<Bundle, Bundle> {

    public static final TaskExecutor INSTANCE = new TaskExecutor();

    private TaskExecutor() {
    }

    @Override
    public Task<Bundle> then(Bundle bundle) {
        return Tasks.forResult(bundle);
    }
}
