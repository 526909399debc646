/*
 * Returns one of three fixed view handler messages chosen by id, about building an in-app and its
 * auto dismiss runnables.
 */
package app.inapp4;

import functions.Action;

// ViewHandler
public final class ViewDismissLog implements Action {

    public final int id;
    public final ViewHandler h;

    public ViewDismissLog(ViewHandler x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ViewHandler buildInApp() : ";
        case 1: return "InApp_9.3.0_ViewHandler getAutoDismissRunnableForCampaign() : InApp was closed  before being dismissed.";
        default: return "InApp_9.3.0_ViewHandler removeAllAutoDismissRunnable() : ";
    }}
}
