// Stand-in for a view controller of a bundled library (not identified): it swaps the current view
// and runs [afterUpdate] after each swap.
package app.view;

public class ViewController {
    public LegacyView currentView;
    public Runnable afterUpdate = () -> { };
}
