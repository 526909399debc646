// Stand-in for the registry of Firebase apps (Firebase common is served, but its registry's lock
// and map are not public): the apps set up in this process, by name.
package app.apps;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.firebase.FirebaseOptions;

/** One Firebase app. */
public final class AppInstance {

    /** Held while [instances] is read or changed. */
    public static final Object lock = new Object();

    public static final Map<String, AppInstance> instances = new LinkedHashMap<>();

    public final String name;
    public final FirebaseOptions options;

    public AppInstance(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }
}
