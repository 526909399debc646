// Stand-in for the registry of Firebase apps (Firebase is not served by a registry): the apps
// set up in this process, by name.
package app.apps;

import java.util.LinkedHashMap;
import java.util.Map;

import firebaseconfig.AppOptions;

/** One Firebase app. */
public final class AppInstance {

    /** Held while [instances] is read or changed. */
    public static final Object lock = new Object();

    public static final Map<String, AppInstance> instances = new LinkedHashMap<>();

    public final String name;
    public final AppOptions options;

    public AppInstance(String name, AppOptions options) {
        this.name = name;
        this.options = options;
    }
}
