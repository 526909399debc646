/*
 * Lists column names for stored campaign payloads with their expiry time.
 */
package app.columns;

public final class CampaignPayloadColumns {
    public static final String[] columnsArray = new String[]{"_id", "campaign_id", "campaign_payload", "expiry_time"};
}
