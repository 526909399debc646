/*
 * Lists column names for events: row id, gtime and details.
 */
package app.columns;

public final class EventColumns {
    public static final String[] EVENT_TABLE_COLUMNS = new String[]{"_id", "gtime", "details"};
}
