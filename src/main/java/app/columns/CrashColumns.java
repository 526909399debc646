/*
 * Lists column names for stored crash traces with time and id.
 */
package app.columns;

public final class CrashColumns {
    public static final String[] columns = new String[]{"_id", "trace", "crash_time", "crash_id"};
}
