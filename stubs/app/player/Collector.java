// Stand-in for a queue collector of a bundled player library (Media3, not identified more
// closely): the built queue goes to its listener.
package app.player;

import app.collect.ItemList;
import app.source.Source;

public class Collector {

    public final Listener listener;

    public Collector(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onQueueUpdated(ItemList items, Source.Listener source);
    }
}
