/*
 * Logs every key event that reaches an HTML in-app view and turns a back key press into a dismiss
 * action. For a back key down it builds an ActionHandler for the current activity and runs a
 * DISMISS action against the engine's inAppView and payload. The listener keeps no state of its
 * own: it reads the SDK instance, view and payload from the engine on each call.
 */
package app.inapp.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.actiontype.ActionType;
import app.display.DisplayTask;
import app.inapp.action.SimpleAction;
import app.inapp4.ActionHandler;
import app.inapp4.InAppActivityTracker;
import app.logger.Logger2;
import app.model.SdkInstance;
import app.tasks.ContainerTask;

public final class BackPressKeyListener implements View.OnKeyListener {
    public final HtmlInAppViewEngine engine;

    public BackPressKeyListener(HtmlInAppViewEngine engine) {
        this.engine = engine;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        HtmlInAppViewEngine host = this.engine;
        try {
            SdkInstance sdkInstance = host.sdkInstance;
            // The log line is written before the filter below, so every key and every action
            // (down, up and others) is recorded with type 0 of KeyEventLogMessage.
            Logger2.log(sdkInstance.logConfig, 0, null, null, new KeyEventLogMessage(host, keyCode, 0, event), 7);
            // only a back key press is handled
            if (event.getAction() != 0 || keyCode != 4) {
                return false;
            }
            Logger2.log(sdkInstance.logConfig, 0, null, null, new ContainerTask(host, 11), 7);
            // Once a back key down passes the filter, the event counts as consumed. True is
            // returned whether or not inAppView is set, so the system's own back handling does not
            // run.
            if (host.inAppView != null) {
                InAppActivityTracker aActivTracker = InAppActivityTracker.INSTANCE;
                Activity activity = InAppActivityTracker.requireCurrentActivity();
                new ActionHandler(activity, sdkInstance).handleAction(host.inAppView, new SimpleAction(ActionType.DISMISS), host.payload);
                return true;
            }
            return true;
        } catch (Throwable t) {
            // Any Throwable from logging, the activity lookup or the action ends up here. It is
            // logged and the key is then reported as unhandled.
            Logger2.log(host.sdkInstance.logConfig, 1, t, null, new DisplayTask(host, 15), 4);
            return false;
        }
    }
}
