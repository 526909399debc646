/*
 * Supplies one of four fixed path-manager log messages, chosen in invoke by kind. Kinds 0, 1 and 2
 * each have a text, and any other value gets the no-secondary-condition text. The ConditionManager
 * is only dereferenced, so a null one makes invoke throw NullPointerException.
 */
package app.trigger;

import app.attributes.ConditionManager;

import functions.Action;

public final class CampaignPathLogSupplier implements Action {
    public final int kind;
    public final ConditionManager owner;

    public CampaignPathLogSupplier(ConditionManager conditionManager, int kind) {
        this.kind = kind;
        this.owner = conditionManager;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager getSecondaryNodeFilters() : single next node";
            case 1:
                this.owner.getClass();
                // This text ends in a bare separator, and invoke appends nothing after it.
                return "TriggerEvaluator_2.1.0_CampaignPathManager getFilterObject() : ";
            case 2:
                this.owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager doesPathExistForCampaign() : processing primary node";
            default:
                this.owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignPathManager buildCampaignTriggeredPath() : no secondary condition available";
        }
    }
}
