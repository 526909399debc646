// Stand-in for a task of the FlutterFire core plug-in (a Flutter plug-in, which no registry
// serves): builds the initialise answer of one app.
package app.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import app.firebase.Messages;
import firebasecore.FirebaseCorePlugin;

/** [kind] 2: answers [source] with the initialise response of [app]. */
public final class SwitchTaskRunnable implements Runnable {

    private final FirebaseCorePlugin plugin;
    private final FirebaseApp app;
    private final TaskCompletionSource<Messages.InitializeResponse> source;
    private final int kind;

    public SwitchTaskRunnable(FirebaseCorePlugin plugin, FirebaseApp app,
            TaskCompletionSource<Messages.InitializeResponse> source, int kind) {
        this.plugin = plugin;
        this.app = app;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            source.setResult(new Messages.InitializeResponse(app.getName(),
                    FirebaseCorePlugin.optionsToMap(app.getOptions())));
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
