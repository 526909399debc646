/*
 * Maps id to one of five fixed controller messages about user state, test session expiry and meta
 * sync results.
 */
package app.inapp4;

import functions.Action;

// InAppController
public final class ControllerLifecycleLog implements Action {

    public final int id;
    public final InAppController h;

    public ControllerLifecycleLog(InAppController x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_InAppController onUserStateChange() : User State Changed";
        case 1: return "InApp_9.3.0_InAppController handleTestInAppSession(): Test InApp Session Expired, terminating the session";
        case 2: return "InApp_9.3.0_InAppController removeContextBasedInAppsIfRequired() : activity instance can't be null ";
        case 3: return "InApp_9.3.0_InAppController onMetaSyncFailed() : Processing pending getSelfHandledInApp() call";
        default: return "InApp_9.3.0_InAppController onMetaSyncSuccess() : Processing pending session triggered inapps";
    }}
}
