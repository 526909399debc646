package app.columns;

public final class InAppColumns {
    /**
     * Columns of the in-app campaign table INAPP_V3, in the order the cursor mapper reads them by
     * index: _id 0, campaign_id 1, type 2, status 3, state 4, priority 5, last_updated_time 6,
     * template_type 7, deletion_time 8, last_received_time 9, campaign_meta 10.
     */
    public static final String[] ALL_COLUMNS = new String[]{"_id", "campaign_id", "type", "status", "state", "priority",
            "last_updated_time", "template_type", "deletion_time", "last_received_time", "campaign_meta"};
}
