/*
 * Lists column names for versioned request payloads keyed by request id.
 */
package app.columns;

public final class RequestColumns {
    public static final String[] requestColumns = new String[]{"_id", "timestamp", "request_id", "payload", "version"};
}
