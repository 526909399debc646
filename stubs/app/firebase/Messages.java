// Stand-in for the Pigeon message classes of the FlutterFire core plug-in (a Flutter plug-in,
// which no registry serves): the answer to an initialise call.
package app.firebase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class Messages {

    /** One initialised app: its name and options, as Dart reads them. */
    public static final class InitializeResponse {
        public final String name;
        public final Map<String, Object> options;

        public InitializeResponse(String name, Map<String, Object> options) {
            this.name = name;
            this.options = options;
        }

        /** The Pigeon list form that goes over the channel. */
        public List<Object> toList() {
            return Arrays.asList(name, options);
        }
    }
}
