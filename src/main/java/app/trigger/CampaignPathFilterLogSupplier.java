/*
 * Maps a kind code to one of three fixed path-manager log messages in invoke, about adding an or
 * operator, a hasNot event or a secondary node. Every code other than 0 and 1 lands on the
 * secondary-node text. The ConditionManager is only dereferenced, so passing null makes invoke
 * throw NullPointerException.
 */
package app.trigger;

import app.attributes.ConditionManager;

import functions.Action;

public final class CampaignPathFilterLogSupplier implements Action {
    public final int kind;
    public final ConditionManager owner;

    public CampaignPathFilterLogSupplier(ConditionManager conditionManager, int kind) {
        this.kind = kind;
        this.owner = conditionManager;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager getSecondaryNodeFilters() : multi next node, adding or operator";
            case 1:
                this.owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager doesContainHasNotEvent() : event type hasNot, returning true";
            default:
                this.owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager doesPathExistForCampaign() : processing secondary node";
        }
    }
}
