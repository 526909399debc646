// Stand-in for a scheduled player action of a bundled player library (Media3, not identified
// more closely).
package app.playback;

public interface ScheduledAction {
    void perform();
}
