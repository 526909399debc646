/*
 * Returns one of six fixed controller messages selected by id. The constructor only stores the
 * controller and the id, and the text is chosen when invoke runs.
 */
package app.inapp4;

import functions.Action;

// InAppController
public final class ActionStateLog implements Action {

    public final int id;
    public final InAppController h;

    public ActionStateLog(InAppController x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_InAppController selfHandledShown() : ";
        case 1: return "InApp_9.3.0_InAppController showNudgeIfPossible() : Sdk Instance is not initialised. Cannot process showNudge().";
        case 2: return "InApp_9.3.0_InAppController showInAppIfPossible() : ";
        case 3: return "InApp_9.3.0_InAppController onAppBackground() : Instance no longer initialised, will not sync data.";
        case 4: return "InApp_9.3.0_InAppController schedulePeriodicFlushIfRequired() : ";
        default: return "InApp_9.3.0_InAppController getSelfHandledInApp() : Meta sync has failed";
    }}
}
