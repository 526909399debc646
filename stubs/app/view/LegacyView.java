// Stand-in for a view of a bundled library (not identified): it is prepared before it is shown.
package app.view;

public class LegacyView {
    public Runnable onPrepare = () -> { };
}
