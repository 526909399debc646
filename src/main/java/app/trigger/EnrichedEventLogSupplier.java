/*
 * Builds the evaluateEnrichedEvent log line in invoke by concatenating the event with the name and
 * attributes it is matched against, each through its toString form, so null values print as null.
 * The JSONObject field keeps the reference passed in, so changes made to that object before invoke
 * runs appear in the message.
 */
package app.trigger;

import app.compat.bridge.ReferrerHandler;

import triggermodel.Event;

import org.json.JSONObject;

import functions.Action;

public final class EnrichedEventLogSupplier implements Action {
    public final String eventName;
    public final JSONObject eventAttributes;
    public final ReferrerHandler source;
    public final Event event;

    public EnrichedEventLogSupplier(ReferrerHandler source, Event event, String eventName, JSONObject eventAttributes) {
        this.source = source;
        this.event = event;
        this.eventName = eventName;
        this.eventAttributes = eventAttributes;
    }

    @Override
    public final Object invoke() {
        source.getClass();
        return "TriggerEvaluator_2.1.0_Evaluator evaluateEnrichedEvent() : event = "
                + event
                + ", eventNameToBeMatch = "
                + eventName
                + ", eventAttributeToBeMatch = "
                + eventAttributes;
    }
}
