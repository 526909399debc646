/*
 * Returns one of three fixed trigger handler messages chosen by id.
 */
package app.inapp4;

import functions.Action;

// TriggerEvaluator
public final class TriggerDataLog implements Action {

    public final int id;
    public final TriggerEvaluator h;

    public TriggerDataLog(TriggerEvaluator x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_TriggeredInAppHandler deleteData() : ";
        // This is the only text with detail: campaigns are kept as pending because meta is not yet
        // synced.
        case 1: return "InApp_9.3.0_TriggeredInAppHandler onCampaignEvaluationSuccess() : InApp meta not synced, adding campaigns to pending list";
        // Any id besides 0 and 1 returns the SDK initialisation prefix.
        default: return "InApp_9.3.0_TriggeredInAppHandler onSdkInitialised() : ";
    }}
}
