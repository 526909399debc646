/*
 * Returns one of four fixed controller messages chosen by id, about test in-app sessions and
 * pending self-handled requests.
 */
package app.inapp4;

import functions.Action;

// InAppController
public final class ControllerTestSessionLog implements Action {

    public final int id;
    public final InAppController h;

    public ControllerTestSessionLog(InAppController x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_InAppController handleTestInAppSession() : Test InApp Session Initialization already processed";
        case 1: return "InApp_9.3.0_InAppController onSessionExpired(): Test InApp Session Expired, terminating the session";
        case 2: return "InApp_9.3.0_InAppController getSelfHandledInApps() : Added pendingSelfHandledListener";
        default: return "InApp_9.3.0_InAppController onMetaSyncSuccess() : Processing pending showInApp()";
    }}
}
