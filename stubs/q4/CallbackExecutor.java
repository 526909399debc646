// Stand-in for the cloud-messaging RPC client's direct executor (obfuscated): runs each command on
// the calling thread.
package q4;

import java.util.concurrent.Executor;

public final class CallbackExecutor implements Executor {

    public static final CallbackExecutor INSTANCE = new CallbackExecutor();

    private CallbackExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
