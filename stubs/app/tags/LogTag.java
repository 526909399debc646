// Stand-in for the app's shrunk copy of the maps library's UI-settings handle (no registry serves
// that copy): it holds the settings delegate that the map plug-in queries.
package app.tags;

/** The UI settings of one map: the delegate ({@link #value}) that answers the setting queries. */
public final class LogTag {

    public final Object value;

    public LogTag(Object value) {
        this.value = value;
    }
}
