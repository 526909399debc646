// Stand-in for the FlutterFire core plug-in (a Flutter plug-in, which no registry serves): the
// members the tree calls.
package firebasecore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import firebaseconfig.AppOptions;

/** The core plug-in of one Flutter engine. */
public class FirebaseCorePlugin {

    public Context context;

    /** False until the first initialise call from Dart has run. */
    public boolean initialized;

    public FirebaseCorePlugin(Context context) {
        this.context = context;
    }

    /** The options in the map form that Dart reads. */
    public static Map<String, Object> optionsToMap(AppOptions options) {
        Map<String, Object> map = new HashMap<>();
        map.put("apiKey", options.apiKey);
        map.put("appId", options.applicationId);
        map.put("messagingSenderId", options.gcmSenderId);
        map.put("projectId", options.projectId);
        map.put("databaseURL", options.databaseUrl);
        map.put("storageBucket", options.storageBucket);
        return map;
    }
}
