// Stand-in for the error and message types of the Flutter maps plug-in's channel (no registry
// serves the plug-in): the plug-in's error, its list form, and the messages the handlers read.
package maps.remote;

import android.util.Log;
import java.util.ArrayList;

/** Errors and messages of the maps plug-in's channel. */
public final class MapErrors {

    private MapErrors() {
    }

    /** An error with a code and details for the Dart side. */
    public static final class MapException extends RuntimeException {
        public final String code;
        public final Object details;

        public MapException(String code, String message, Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    /** The list form of an error: code, message, details. */
    public static ArrayList<Object> wrap(Throwable error) {
        ArrayList<Object> list = new ArrayList<>(3);
        if (error instanceof MapException) {
            MapException e = (MapException) error;
            list.add(e.code);
            list.add(e.getMessage());
            list.add(e.details);
        } else {
            list.add(error.toString());
            list.add(error.getClass().getSimpleName());
            list.add("Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        }
        return list;
    }

    /** A camera update as Dart sends it (its JSON form). */
    public static final class CameraUpdateMessage {
        public final Object json;

        public CameraUpdateMessage(Object json) {
            this.json = json;
        }
    }

    /** Map options as Dart sends them, by name. */
    public static final class MapOptionsMessage {
        public final java.util.Map<String, Object> values;

        public MapOptionsMessage(java.util.Map<String, Object> values) {
            this.values = values;
        }
    }

    /** A screen position as Dart sends it. */
    public static final class MapPositionMessage {
        public final double x;
        public final double y;

        public MapPositionMessage(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
