/*
 * Builds one of two path-manager log messages around a JSONObject: kind 0 reports it as a built
 * condition, and any other kind reports it as a trigger. The object is concatenated when invoke
 * runs, so its contents at that moment are logged and a null prints as null.
 */
package app.trigger;

import app.attributes.ConditionManager;

import org.json.JSONObject;

import functions.Action;

public final class TriggerConditionLogSupplier implements Action {
    public final JSONObject payload;
    public final int kind;
    public final ConditionManager owner;

    public TriggerConditionLogSupplier(ConditionManager conditionManager, JSONObject payload, int kind) {
        this.kind = kind;
        this.owner = conditionManager;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager buildTriggerCondition() : built condition " + payload;
            default:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager buildCampaignTriggeredPath() : trigger = " + payload;
        }
    }
}
