/*
 * Holds a fixed set of twenty-four distinct event name strings, built once when the class
 * initializes. Lookups compare whole names with String equality, so a name that differs only in
 * letter case is not a member.
 */
package app.logs;

import java.util.Set;

public final class EventNames {
    public static final Set<String> supportedEvents;

    static {
        // Converted through Kotlin's toSet, which keeps the array order and would collapse a
        // repeated name into one entry.
        String[] eventList = {"NOTIFICATION_RECEIVED_MOE", "NOTIFICATION_CLICKED_MOE", "EVENT_ACTION_COUPON_CODE_COPY", "TOKEN_EVENT", "MOE_IN_APP_SHOWN", "MOE_IN_APP_CLICKED", "MOE_IN_APP_AUTO_DISMISS", "MOE_IN_APP_DISMISSED", "MOE_APP_RATED", "MOE_CARD_DELIVERED", "MOE_CARD_IMPRESSION", "MOE_CARD_CLICKED", "MOE_CARD_DISMISSED", "MOE_CARD_INBOX_CLICKED", "NOTIFICATION_OFFLINE_MOE", "DT_CAMPAIGN_SCHEDULED", "EVENT_ACTION_ACTIVITY_START", "MOE_APP_EXIT", "INSTALL", "UPDATE", "MOE_PERSONALIZATION_MESSAGE_SHOWN", "MOE_PERSONALIZATION_MESSAGE_CLICKED", "MOE_OFFERING_SHOWN", "MOE_OFFERING_CLICKED"};
        supportedEvents = kotlin.collections.ArraysKt.toSet(eventList);
    }
}
