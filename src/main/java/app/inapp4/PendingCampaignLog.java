/*
 * Returns one of two fixed trigger handler prefixes: id 0 for pending campaign processing, and any
 * other id for meta sync completion.
 */
package app.inapp4;

import functions.Action;

// TriggerEvaluator
public final class PendingCampaignLog implements Action {

    public final int id;
    public final TriggerEvaluator h;

    public PendingCampaignLog(TriggerEvaluator x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_TriggeredInAppHandler processPendingCampaignsIfAny() : ";
        default: return "InApp_9.3.0_TriggeredInAppHandler onMetaSyncCompleted() : ";
    }}
}
