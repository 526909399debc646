/*
 * Maps a kind code to one of three fixed path-manager log messages in invoke. Kind 0 covers
 * building an and operator, kind 1 the hasNot check, and any other value a matched node. The
 * ConditionManager is only dereferenced, so a null one makes invoke throw NullPointerException.
 */
package app.trigger;

import app.attributes.ConditionManager;

import functions.Action;

public final class CampaignPathCheckLogSupplier implements Action {
    public final int kind;
    public final ConditionManager owner;

    public CampaignPathCheckLogSupplier(ConditionManager conditionManager, int kind) {
        this.kind = kind;
        this.owner = conditionManager;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager getSecondaryNodeFilters() : no filter operator available, building and operator";
            case 1:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager doesContainHasNotEvent() : ";
            default:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager doesPathExistForCampaign() : node matched, checking for next nodes";
        }
    }
}
