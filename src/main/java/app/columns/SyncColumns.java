/*
 * Lists column names for traces and the time they were synced.
 */
package app.columns;

public final class SyncColumns {
    public static final String[] columns = new String[]{"_id", "trace", "synced_time"};
}
