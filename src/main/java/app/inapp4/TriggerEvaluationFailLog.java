/*
 * Returns one of two fixed trigger handler messages. Id 0 gives the SDK initialisation prefix, and
 * any other id reports a failure logged because the user is not on the app.
 */
package app.inapp4;

import functions.Action;

// TriggerEvaluator
public final class TriggerEvaluationFailLog implements Action {

    public final int id;
    public final TriggerEvaluator h;

    public TriggerEvaluationFailLog(TriggerEvaluator x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_TriggeredInAppHandler onSdkInitialised() : ";
        default: return "InApp_9.3.0_TriggeredInAppHandler onCampaignEvaluationSuccess() : User not on app, logging failure.";
    }}
}
