// Stand-in for a listener registration of a bundled player library (Media3, not identified more
// closely): an update reaches the registered listener.
package app.registry;

public class Registration {

    public final Callback callback;

    public Registration(Callback callback) {
        this.callback = callback;
    }

    public static class Callback {
        public final Owner outer;

        public Callback(Owner outer) {
            this.outer = outer;
        }
    }

    public static class Owner {
        public final EventListener eventListener;

        public Owner(EventListener eventListener) {
            this.eventListener = eventListener;
        }
    }

    public interface EventListener {
        void onUpdate(Update update);
    }
}
