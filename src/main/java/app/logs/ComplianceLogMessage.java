package app.logs;

import functions.Action;

/**
 * Both cases call getClass() on owner first, so a null owner throws NullPointerException. Any
 * index other than 0 gives the disableDataTracking message.
 */
public final class ComplianceLogMessage implements Action {
    public final int caseIndex;
    public final ComplianceHelper owner;

    public ComplianceLogMessage(ComplianceHelper owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                this.owner.getClass();
                return "Core_ComplianceHelper updateInstanceConfig() : ";
            default:
                this.owner.getClass();
                return "Core_ComplianceHelper disableDataTracking() : ";
        }
    }
}
