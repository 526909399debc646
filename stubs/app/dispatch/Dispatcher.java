// Stand-in for a permission dispatcher of a bundled plug-in library (not identified): runs the
// handling of a request on its own thread.
package app.dispatch;

import app.permission.PermissionWrapper;

public interface Dispatcher {

    /** Runs [task], which handles [wrapper]. */
    void execute(PermissionWrapper wrapper, Runnable task);

    void handle(PermissionWrapper wrapper);
}
