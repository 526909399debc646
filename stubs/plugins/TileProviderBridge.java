// Stand-in for the tile-provider controller of the google_maps_flutter Android plug-in (a Flutter
// plug-in, which no registry serves): asks Dart for the tiles of one overlay.
package plugins;

import io.flutter.plugin.common.BinaryMessenger;

/** The tile provider of one tile overlay; tiles are asked for over [callbackApi]. */
public class TileProviderBridge {

    public final CallbackApi callbackApi;
    public final String tileOverlayId;

    public TileProviderBridge(CallbackApi callbackApi, String tileOverlayId) {
        this.callbackApi = callbackApi;
        this.tileOverlayId = tileOverlayId;
    }

    /** The Dart side of the map: the messenger and the suffix of its channel names. */
    public static class CallbackApi {
        public final BinaryMessenger messenger;
        public final String channelSuffix;

        public CallbackApi(BinaryMessenger messenger, String channelSuffix) {
            this.messenger = messenger;
            this.channelSuffix = channelSuffix;
        }
    }

    /** One tile request at [zoom]; the answer arrives through [result]. */
    public static class TileWorker {
        public final TileProviderBridge this$0;
        public final int zoom;
        public Object result;

        public TileWorker(TileProviderBridge bridge, int zoom) {
            this.this$0 = bridge;
            this.zoom = zoom;
        }
    }
}
