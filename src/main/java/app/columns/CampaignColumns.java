/*
 * Holds column names for campaign records with time-to-live, notification and sent time, and for
 * triggered campaigns with their primary and secondary event timing.
 */
package app.columns;

public final class CampaignColumns {
    public static final String[] camp_id_array = new String[]{"_id", "campaign_id", "ttl", "notification_id", "sent_time"};
    public static final String[] triggerColumns = new String[]{"_id", "campaign_id", "module", "trigger_campaign_path", "primary_event_time",
            "campaign_expiry_time", "time_for_secondary_event", "last_primary_event"};
}
