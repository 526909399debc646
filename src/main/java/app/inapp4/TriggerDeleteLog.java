/*
 * Returns one of two fixed trigger handler prefixes: id 0 for data deletion, and any other id for
 * campaign evaluation success.
 */
package app.inapp4;

import functions.Action;

// TriggerEvaluator
public final class TriggerDeleteLog implements Action {

    public final int id;
    public final TriggerEvaluator h;

    public TriggerDeleteLog(TriggerEvaluator x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_TriggeredInAppHandler deleteData() : ";
        default: return "InApp_9.3.0_TriggeredInAppHandler onCampaignEvaluationSuccess() : ";
    }}
}
