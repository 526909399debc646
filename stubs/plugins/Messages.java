// Stand-in for the Pigeon message classes of the google_maps_flutter Android plug-in (a Flutter
// plug-in, which no registry serves): only the codec the tile callback uses.
package plugins;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public final class Messages {

    /** The plug-in's channel codec: the standard codec. */
    public static final class PigeonCodec {
        public static final MessageCodec<Object> instance = StandardMessageCodec.INSTANCE;
    }
}
