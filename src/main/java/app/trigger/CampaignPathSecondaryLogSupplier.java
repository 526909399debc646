/*
 * Supplies one of two fixed path-manager log messages: kind 0 gives the empty-returning-node text
 * and any other value gives the node-not-matched text. The ConditionManager is only dereferenced,
 * so a null one makes invoke throw NullPointerException.
 */
package app.trigger;

import app.attributes.ConditionManager;

import functions.Action;

public final class CampaignPathSecondaryLogSupplier implements Action {
    public final int kind;
    public final ConditionManager owner;

    public CampaignPathSecondaryLogSupplier(ConditionManager conditionManager, int kind) {
        this.kind = kind;
        this.owner = conditionManager;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager markMatchingSecondaryNodesForEvent() : returning node is empty";
            default:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager doesPathExistForCampaign() : node not matched checking for other path";
        }
    }
}
