/*
 * Returns one of seven controller messages picked by id. Six are fixed, and one reports the
 * controller's session change flag.
 */
package app.inapp4;

import functions.Action;

// InAppController
public final class ControllerAppStateLog implements Action {

    public final int id;
    public final InAppController h;

    public ControllerAppStateLog(InAppController x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_InAppController onAppOpen() : ";
        case 1: return "InApp_9.3.0_InAppController updateInAppContext() : ";
        case 2: return "InApp_9.3.0_InAppController initialise() : Initialising Controller for instance";
        case 3: return "InApp_9.3.0_InAppController showInAppIfPossible() : Another in-app visible, cannot show campaign";
        case 4: return "InApp_9.3.0_InAppController removeContextBasedInAppsIfRequired() : ";
        // hasSessionChanged is read from the controller when invoke runs, not when this object is
        // built, so the message shows the flag's value at logging time.
        case 5: return "InApp_9.3.0_InAppController onAppBackground() : hasSessionChanged: " + h.hasSessionChanged;
        default: return "InApp_9.3.0_InAppController showSessionTriggeredInAppIfPossible() : ";
    }}
}
