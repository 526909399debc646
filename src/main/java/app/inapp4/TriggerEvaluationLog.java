/*
 * Returns one of two fixed trigger handler messages. Id 0 notes that SDK initialisation is being
 * processed, and any other id notes that evaluation stops because the module is not enabled.
 */
package app.inapp4;

import functions.Action;

// TriggerEvaluator
public final class TriggerEvaluationLog implements Action {

    public final int id;
    public final TriggerEvaluator h;

    public TriggerEvaluationLog(TriggerEvaluator x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_TriggeredInAppHandler onSdkInitialised() : processing SDK initialisation";
        default: return "InApp_9.3.0_TriggeredInAppHandler onCampaignEvaluationSuccess() : Module not enabled, not processing further";
    }}
}
