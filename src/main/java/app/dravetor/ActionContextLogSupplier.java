/*
 * Holds an owner object, a payload and a label. On invoke(), it casts them to the types the
 * selected case expects and joins them with fixed text into one String. The two convenience
 * constructors fix the case index and reorder their arguments into the four-argument constructor.
 * Case 0 and the default branch can only be reached through that general constructor.
 */
package app.dravetor;

import app.inapp.HtmlJavaScriptInterface;

import core.rest.interceptor.InterceptorChain;

import org.json.JSONArray;

import functions.Action;

import app.attributes.ConditionManager;
import app.attributes.NetworkRequest;
import app.notification.NotificationPayload;

/** Builds a log message lazily; {@code caseIndex} selects which message. */
public final class ActionContextLogSupplier implements Action {
    /**
     * Chooses the branch in invoke(). The convenience constructors set 1 or 2, 0 selects the
     * notification message, and any other value, including a negative one, falls to the default
     * branch.
     */
    public final int caseIndex;
    public final Object target;
    public final Object payload;
    /**
     * Free text for the message: a notification tag, mobile number, request tag or filter
     * operator, depending on the case. A null label is appended as "null".
     */
    public final String label;
    public ActionContextLogSupplier(Object target, Object payload, String label, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.payload = payload;
        this.label = label;
    }
    public ActionContextLogSupplier(HtmlJavaScriptInterface target, String mobileNo, String body) {
        // The arguments are swapped: mobileNo becomes the label and body becomes the payload. So
        // "123" and "hi" give "... mobile number: 123, message: hi".
        this(target, body, mobileNo, 1);
    }
    public ActionContextLogSupplier(String tag, InterceptorChain chain, String type) {
        // The chain becomes the target, type the payload and tag the label. Tag "T" and type
        // "done" yield "T <encoded path> <request type> done".
        this(chain, type, tag, 2);
    }
    @Override
    public Object invoke() {
        switch (caseIndex) {
            case 0: {
                ClickHandler _this = (ClickHandler) target;
                // The result is discarded. The call only makes a null target throw
                // NullPointerException before any text is built.
                _this.getClass();
                StringBuilder sb = new StringBuilder();
                sb.append("PushBase_9.2.2_ClickHandler dismissNotificationAfterClick() : dismiss notification: ");
                sb.append(((NotificationPayload) payload).addOnFeatures.notificationId);
                sb.append(", Notification Tag: ");
                sb.append(label);
                return sb.toString();
            }
            case 1: {
                HtmlJavaScriptInterface _this_2 = (HtmlJavaScriptInterface) target;
                _this_2.getClass();
                StringBuilder sb_2 = new StringBuilder();
                sb_2.append("InApp_9.3.0_HtmlJavaScriptInterface sms() : mobile number: ");
                sb_2.append(label);
                sb_2.append(", message: ");
                sb_2.append((String) payload);
                return sb_2.toString();
            }
            case 2: {
                String tag = label;
                InterceptorChain chain = (InterceptorChain) target;
                StringBuilder sb_3 = new StringBuilder();
                sb_3.append(tag);
                sb_3.append(" ");
                // Both the path and the request type come from the pair's first element, cast to
                // NetworkRequest. Any other element type throws ClassCastException.
                sb_3.append(((NetworkRequest) chain.interceptorRequest.first).uri.getEncodedPath());
                sb_3.append(" ");
                sb_3.append(((NetworkRequest) chain.interceptorRequest.first).requestType);
                sb_3.append(" ");
                sb_3.append((String) payload);
                return sb_3.toString();
            }
            default: {
                // Every index other than 0, 1 and 2 lands here, so the payload must be a JSONArray
                // and the target a ConditionManager.
                JSONArray filters = (JSONArray) payload;
                ConditionManager _this_4 = (ConditionManager) target;
                _this_4.getClass();
                StringBuilder sb_4 = new StringBuilder();
                sb_4.append("TriggerEvaluator_2.1.0_CampaignPathManager buildSecondaryTriggeredPath() : filters = ");
                sb_4.append(filters);
                sb_4.append(", filterOperator = ");
                sb_4.append(label);
                return sb_4.toString();
            }
        }
    }
}
