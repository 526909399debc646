/*
 * Holds column names for retried batches with count and reason, and for timed batch details tied
 * to a campaign.
 */
package app.columns;

public final class BatchRetryColumns {
    public static final String[] columnsArray = new String[]{"_id", "batch_data", "retry_count", "retry_reason"};
    public static final String[] _batchArray = new String[]{"_id", "gtime", "details", "campaign_id"};
}
