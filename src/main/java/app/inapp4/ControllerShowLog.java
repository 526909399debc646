/*
 * Selects one of six fixed controller messages by id, ranging from showing in-apps to clearing
 * test session data.
 */
package app.inapp4;

import functions.Action;

// InAppController
public final class ControllerShowLog implements Action {

    public final int id;
    public final InAppController h;

    public ControllerShowLog(InAppController x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_InAppController showInAppFromPush() : ";
        case 1: return "InApp_9.3.0_InAppController handleTestInAppSession() : Test InApp session Updated to Cache";
        case 2: return "InApp_9.3.0_InAppController showInAppIfPossible() : Cannot show in-app, activity is null";
        case 3: return "InApp_9.3.0_InAppController clearData() : ";
        case 4: return "InApp_9.3.0_InAppController onAppClose() : ";
        default: return "InApp_9.3.0_InAppController clearTestInAppSession() : Clearing TestInApp Session Data";
    }}
}
