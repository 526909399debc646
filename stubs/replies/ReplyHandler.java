// Stand-in for the reply handler of the google_maps_flutter plug-in's tile callback (a Flutter
// plug-in, which no registry serves): the tile that Dart answers goes to the waiting worker.
package replies;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

import plugins.TileProviderBridge;

/** Receives Dart's answer on [channelName]; [kind] 2: a tile for [worker]. */
public final class ReplyHandler implements BasicMessageChannel.Reply<Object> {

    private final int kind;
    private final Object worker;
    private final String channelName;

    public ReplyHandler(int kind, Object worker, String channelName) {
        this.kind = kind;
        this.worker = worker;
        this.channelName = channelName;
    }

    /** A one-element list carries the tile; anything else leaves the worker without one. */
    @Override
    public void reply(Object reply) {
        TileProviderBridge.TileWorker tileWorker = (TileProviderBridge.TileWorker) worker;
        synchronized (tileWorker) {
            if (reply instanceof List && ((List<?>) reply).size() == 1) {
                tileWorker.result = ((List<?>) reply).get(0);
            }
            tileWorker.notifyAll();
        }
    }
}
