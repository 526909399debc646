// Stand-in for the audio renderer of Media3 ExoPlayer (served, but the members the tree reads are
// private there): its sink listener and the dispatcher that posts events on the player's handler.
package audio;

import android.os.Handler;

/** An audio renderer: events go out through its dispatcher. */
public class AudioRenderer {

    public final EventDispatcher eventDispatcher;

    public AudioRenderer(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    /** Listens to the renderer's audio sink. */
    public static class SinkListener {
        public final AudioRenderer this$0;

        public SinkListener(AudioRenderer renderer) {
            this.this$0 = renderer;
        }
    }

    /** Posts events on [handler]; without a handler, events are dropped. */
    public static class EventDispatcher {
        public final Handler handler;
        public final Listener listener;

        public EventDispatcher(Handler handler, Listener listener) {
            this.handler = handler;
            this.listener = listener;
        }
    }

    public interface Listener {
        /** The audio sink was set up; [info] describes it. */
        void onAudioSinkInitialized(Object info);
    }
}
