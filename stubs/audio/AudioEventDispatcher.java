// Stand-in for the audio event dispatch of Media3 ExoPlayer (served, but the members the tree
// reads are private there): a sink error reaches the player's analytics and event listener.
package audio;

/** Forwards audio events to the listener of the renderer that owns it. */
public class AudioEventDispatcher {

    public final Listener listener;

    public AudioEventDispatcher(Listener listener) {
        this.listener = listener;
    }

    /** The renderer's listener; both names of its owner are read. */
    public static class Listener {
        public final Owner this$0;
        public final Owner outer;

        public Listener(Owner owner) {
            this.this$0 = owner;
            this.outer = owner;
        }
    }

    /** The player side that receives audio errors. */
    public static class Owner {
        public final AnalyticsCollector analyticsCollector;
        public final EventListener eventListener;

        public Owner(AnalyticsCollector analyticsCollector, EventListener eventListener) {
            this.analyticsCollector = analyticsCollector;
            this.eventListener = eventListener;
        }
    }

    public interface AnalyticsCollector {
        void onSinkError(Exception error);
    }

    public interface EventListener {
        void onError(Exception error);
    }
}
