/*
 * Lists column names for a timestamped key and value store.
 */
package app.columns;

public final class KeyValueColumns {
    public static final String[] columns = new String[]{"_id", "key", "value", "timestamp"};
}
