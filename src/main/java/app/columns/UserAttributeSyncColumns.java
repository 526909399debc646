/*
 * Lists column names for typed user attributes with tracked time and sync status.
 */
package app.columns;

public final class UserAttributeSyncColumns {
    public static final String[] columns = new String[]{"_id", "name", "value", "tracked_time", "datatype", "sync_status"};
}
