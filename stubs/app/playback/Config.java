// Stand-in for a media-session piece of a bundled player library (Media3, not identified more
// closely): a session change is stored on the bridge, then its listener is told.
package app.playback;

import app.player.BridgeConfig;

public class Config {

    public final Callback callback;

    public Config(Callback callback) {
        this.callback = callback;
    }

    public static class Callback {
        public final Bridge outer;

        public Callback(Bridge outer) {
            this.outer = outer;
        }
    }

    /** Holds the current session. */
    public static class Bridge {
        public Object session;
        public final EventListener eventListener;

        public Bridge(EventListener eventListener) {
            this.eventListener = eventListener;
        }
    }

    public interface EventListener {
        void onSessionChanged(Object session, BridgeConfig config);
    }
}
