// Stand-in for the FlutterFire core plug-in (a Flutter plug-in, which no registry serves): the
// members the tree calls.
package firebasecore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.FirebaseOptions;

/** The core plug-in of one Flutter engine. */
public class FirebaseCorePlugin {

    public Context context;

    /** False until the first initialise call from Dart has run. */
    public boolean initialized;

    public FirebaseCorePlugin(Context context) {
        this.context = context;
    }

    /** The options in the map form that Dart reads. */
    public static Map<String, Object> optionsToMap(FirebaseOptions options) {
        Map<String, Object> map = new HashMap<>();
        map.put("apiKey", options.getApiKey());
        map.put("appId", options.getApplicationId());
        map.put("messagingSenderId", options.getGcmSenderId());
        map.put("projectId", options.getProjectId());
        map.put("databaseURL", options.getDatabaseUrl());
        map.put("storageBucket", options.getStorageBucket());
        map.put("trackingId", options.getGaTrackingId());
        return map;
    }
}
