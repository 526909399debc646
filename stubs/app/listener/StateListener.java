// Stand-in for a state listener of a bundled library (not identified).
package app.listener;

public interface StateListener {
    void onStateChanged(Object value);
}
