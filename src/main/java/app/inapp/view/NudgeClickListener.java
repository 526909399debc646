/*
 * Runs a fixed list of in-app actions when a view is clicked. On each click it looks up the
 * current activity, builds one ActionHandler for it and passes every action, in list order, to
 * that handler with the stored in-app view and payload. The four fields are set once at
 * construction and shared by every click, so the same list runs again on each click.
 */
package app.inapp.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import app.inapp.actions.ActionData;
import app.inapp.model.PayloadInfo;
import app.inapp4.ActionHandler;
import app.inapp4.InAppActivityTracker;
import app.lists.ListLogSupplier;
import app.logger.Logger2;
import app.logs.CoreLogMessageSupplier;
import app.logs.StaticLogMessageSupplier;
import app.model.SdkInstance;
import app.trigger.MultiTypeLogSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NudgeClickListener implements View.OnClickListener {
    public final SdkInstance sdkInstance;
    public final ArrayList<ActionData> actions;
    public final RelativeLayout inAppView;
    public final PayloadInfo payload;

    public NudgeClickListener(SdkInstance instance, ArrayList<ActionData> actions, RelativeLayout inAppView, PayloadInfo payload) {
        this.sdkInstance = instance;
        this.actions = actions;
        this.inAppView = inAppView;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SdkInstance instance = this.sdkInstance;
        List<ActionData> actions = this.actions;
        RelativeLayout inAppView = this.inAppView;
        PayloadInfo payload = this.payload;
        try {
            Logger2.log(instance.logConfig, 0, null, null, new ListLogSupplier(actions, 11), 7);
            InAppActivityTracker tracker = InAppActivityTracker.INSTANCE;
            Activity activity = InAppActivityTracker.getCurrentActivity();
            // With no current activity, no action runs. The click is only logged and dropped, and
            // it is not retried later.
            if (activity == null) {
                Logger2.log(instance.logConfig, 0, null, null, new StaticLogMessageSupplier(20), 7);
                return;
            }
            ActionHandler actionHandler = new ActionHandler(activity, instance);
            // A throw from any action ends the loop, so later actions in the list are skipped and
            // the catch below logs the failure. An empty list creates the handler but runs
            // nothing.
            Iterator<ActionData> it = actions.iterator();
            while (it.hasNext()) {
                ActionData action = it.next();
                Logger2.log(instance.logConfig, 0, null, null, new MultiTypeLogSupplier(action, 17), 7);
                actionHandler.handleAction(inAppView, action, payload);
            }
        } catch (Throwable t) {
            Logger2.log(instance.logConfig, 1, t, null, new CoreLogMessageSupplier(21), 4);
        }
    }
}
