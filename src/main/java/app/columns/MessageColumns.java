/*
 * Lists column names for messages with click flag, TTL, tag and campaign.
 */
package app.columns;

public final class MessageColumns {
    public static final String[] columns = new String[]{"_id", "gtime", "msg", "msgclicked", "msgttl", "msg_tag", "campaign_id"};
}
