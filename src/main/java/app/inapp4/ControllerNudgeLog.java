/*
 * Returns one of five fixed controller messages selected by id. The text is chosen only when
 * invoke is called.
 */
package app.inapp4;

import functions.Action;

// InAppController
public final class ControllerNudgeLog implements Action {

    public final int id;
    public final InAppController h;

    public ControllerNudgeLog(InAppController x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_InAppController showInAppIfPossible() : InApp sync pending.";
        // Ids 1 and 2 share the same method prefix, and only 2 adds the sync note.
        case 1: return "InApp_9.3.0_InAppController schedulePeriodicFlushIfRequired() : ";
        case 2: return "InApp_9.3.0_InAppController schedulePeriodicFlushIfRequired() : Will sync data.";
        case 3: return "InApp_9.3.0_InAppController getSelfHandledInApp() : ";
        // Reached for id 4 and for any unmatched id.
        default: return "InApp_9.3.0_InAppController showSessionTriggeredInAppIfPossible() : Sdk Instance is not initialised. Cannot process showInApp().";
    }}
}
