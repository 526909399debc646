// Stand-in for a task of the FlutterFire core plug-in (a Flutter plug-in, which no registry
// serves): builds the initialise answer of one app.
package app.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

import app.apps.AppInstance;
import app.firebase.Messages;
import firebasecore.FirebaseCorePlugin;

/** [kind] 2: answers [source] with the initialise response of [app]. */
public final class SwitchTaskRunnable implements Runnable {

    private final FirebaseCorePlugin plugin;
    private final AppInstance app;
    private final TaskCompletionSource<Messages.InitializeResponse> source;
    private final int kind;

    public SwitchTaskRunnable(FirebaseCorePlugin plugin, AppInstance app,
            TaskCompletionSource<Messages.InitializeResponse> source, int kind) {
        this.plugin = plugin;
        this.app = app;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            source.setResult(new Messages.InitializeResponse(app.name,
                    app.options == null ? null : FirebaseCorePlugin.optionsToMap(app.options)));
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
