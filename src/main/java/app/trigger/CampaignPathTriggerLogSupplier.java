/*
 * Supplies one of four fixed path-manager log messages, chosen in invoke by kind. Kinds 0, 1 and 2
 * each have a text, and any other value gets the resetCampaignNodes prefix. The ConditionManager
 * is only dereferenced, so a null one makes invoke throw NullPointerException.
 */
package app.trigger;

import app.attributes.ConditionManager;

import functions.Action;

public final class CampaignPathTriggerLogSupplier implements Action {
    public final int kind;
    public final ConditionManager owner;

    public CampaignPathTriggerLogSupplier(ConditionManager conditionManager, int kind) {
        this.kind = kind;
        this.owner = conditionManager;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager getSecondaryNodeFilters() : directly appending to last filter operator";
            case 1:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager buildTriggerCondition() : adding secondary condition";
            case 2:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager doesPathExistForCampaign() : node not matched, continue with next primary node";
            default:
                owner.getClass();
                // Only the method prefix and a separator are returned; nothing follows them.
                return "TriggerEvaluator_2.1.0_CampaignPathManager resetCampaignNodes() : ";
        }
    }
}
