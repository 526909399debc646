/*
 * Returns one of two fixed view handler messages. Id 0 rejects an in-app whose view is larger than
 * the device, and any other id gives the view hierarchy prefix.
 */
package app.inapp4;

import functions.Action;

// ViewHandler
public final class ViewCanShowLog implements Action {

    public final int id;
    public final ViewHandler h;

    public ViewCanShowLog(ViewHandler x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ViewHandler canShowInApp() : Cannot show in-app, view dimensions exceed device dimensions.";
        default: return "InApp_9.3.0_ViewHandler addInAppToViewHierarchy() : ";
    }}
}
