package observers;

import android.content.Context;

/**
 * A task tied to the app's visibility, registered with {@link lifecycle.LifecycleHolder}: tasks in
 * its foregroundTasks get {@link #onInit} each time the app comes to the foreground, listeners in
 * its observers get {@link #close} when the app goes to the background. Each side is optional.
 */
public interface AppForegroundTask {

    default void onInit(Context context) {
    }

    default void close(Context context) {
    }
}
