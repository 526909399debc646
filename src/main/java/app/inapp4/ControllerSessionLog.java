/*
 * Returns one of six fixed controller messages for id, covering campaign cancelling, logout, test
 * session termination and meta sync.
 */
package app.inapp4;

import functions.Action;

// InAppController
public final class ControllerSessionLog implements Action {

    public final int id;
    public final InAppController h;

    public ControllerSessionLog(InAppController x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_InAppController cancelScheduledCampaign(): ";
        case 1: return "InApp_9.3.0_InAppController onLogoutComplete() : Force Logout, will not sync meta";
        case 2: return "InApp_9.3.0_InAppController showInAppIfPossible() : ";
        case 3: return "InApp_9.3.0_InAppController onSessionExpired() : Test InApp Session Termination Task Executed ";
        case 4: return "InApp_9.3.0_InAppController syncAndResetData() : ";
        default: return "InApp_9.3.0_InAppController onMetaSyncSuccess() : Processing pending getSelfHandledInApp()";
    }}
}
