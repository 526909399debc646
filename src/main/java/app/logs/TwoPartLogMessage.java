package app.logs;

import functions.Action;

/**
 * The two string fields change meaning by case. In the default case configuredId holds the
 * campaign id and providedId the reason. Null values print as "null".
 */
public final class TwoPartLogMessage implements Action {
    public final int caseIndex;
    public final String configuredId;
    public final String providedId;

    public TwoPartLogMessage(int caseIndex, String configuredId, String providedId) {
        this.caseIndex = caseIndex;
        this.configuredId = configuredId;
        this.providedId = providedId;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return "Core_CoreInternalHelper initialiseSDKIfNotInitialised(): Workspace id mismatch, configured: " + this.configuredId + ", provided: " + this.providedId;
            default:
                StringBuilder sb = new StringBuilder("InApp_9.3.0_TestInAppEventHelper trackDeliveryFunnelEvent(): ");
                sb.append("Track Delivery Funnel Event for CampaignId:" + this.configuredId + " ,Reason: " + this.providedId);
                return sb.toString();
        }
    }
}
