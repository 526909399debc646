/*
 * Holds column names for typed user attributes with last tracked time, and for re-push batch data
 * with its bid.
 */
package app.columns;

public final class UserAttributeColumns {
    public static final String[] columnsArray = new String[]{"_id", "name", "value", "last_tracked_time", "datatype"};
    public static final String[] repushColumnsArray = new String[]{"_id", "batch_data", "bid"};
}
