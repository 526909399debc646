/*
 * Captures three untyped values and a kind. On invoke it either builds one of five log texts from
 * them or, for any other kind, delivers a result to a listener. The type of first, second and
 * third depends on kind and is fixed only by the casts in each case, so a wrongly built instance
 * fails with ClassCastException only when invoke runs.
 */
package app.support;

import triggermodel.CampaignModule;
import app.campaign.data.CampaignPayload;
import app.callbacks2.ResultListener;
import app.model.SdkInstance;
import app.inapp4.DeliveryLogger;
import app.inapp4.InAppController;
import app.inapp.cache.InAppCache;
import app.session.LifecycleEvent;
import app.session.TriggerReason;
import app.trigger.ModuleCacheManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Lazily built log message or deferred callback; {@code kind} selects what {@link #invoke()}
 * does with the captured values.
 */
final public class DeliveryLogMessage implements Function0<Object> {
    final public Object first;
    final public Object second;
    final public Object third;
    final public int kind;

    public DeliveryLogMessage(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds a kind 3 instance, with the reason in first and the logger in second, to match the
     * casts that case 3 makes.
     */
    public DeliveryLogMessage(DeliveryLogger deliveryLogger,
                              app.inapp.model.CampaignPayload delayedCampaign, String reason) {
        this(reason, deliveryLogger, delayedCampaign, 3);
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Kind 0 gives "first [ second = third ]"; for example, "key", "a" and 1 become
                // key [ a = 1 ]. String.valueOf prints null values as null.
                return String.valueOf(first) + " [ " + String.valueOf(second) + " = " + String.valueOf(third) + " ]";
            // In kinds 1 to 4 the getClass call on the owning object only checks it: it fails with
            // NullPointerException if the object is null, and the cast fails if it has another
            // type. The text itself uses the other two values.
            case 1:
                ((ModuleCacheManager) first).getClass();
                return "TriggerEvaluator_2.1.0_ModuleCacheManager notifyTriggerEvaluationFailed() : module = " + ((CampaignModule) second) + ", campaignIds = " + ((LinkedHashMap) third);
            case 2:
                ((DeliveryLogger) first).getClass();
                return "InApp_9.3.0_DeliveryLogger logImpressionStageFailure() : Campaign-id: " + ((app.inapp.model.CampaignPayload) second).campaignId + ", status code: " + ((TriggerReason) third);
            case 3:
                ((DeliveryLogger) second).getClass();
                return "InApp_9.3.0_DeliveryLogger updateStatForCampaign() : Campaign-id: " + ((app.inapp.model.CampaignPayload) third).campaignId + ", reason: " + ((String) first);
            case 4:
                ((InAppController) first).getClass();
                return "InApp_9.3.0_InAppController notifyLifecycleChange() : Will try to notify listeners, campaignId: " + ((InAppCache) second).campaignId + ", lifecycle event: " + ((LifecycleEvent) third);
            default:
                // Any kind outside 0 to 4 wraps the instance metadata of the SdkInstance in
                // second, together with the list in third, into a CampaignPayload. It passes that
                // payload to the ResultListener in first and returns Unit.
                final CampaignPayload obj = new CampaignPayload(ImageUtils.getInstanceMeta((SdkInstance) second), (ArrayList) third);
                ((ResultListener)first).onResult(obj);
                return Unit.INSTANCE;
        }
    }
}
