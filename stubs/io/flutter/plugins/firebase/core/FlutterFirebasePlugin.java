// Stand-in for io.flutter.plugins.firebase.core.FlutterFirebasePlugin of the FlutterFire core
// plug-in (no registry serves it): the shared pool that the plug-ins run their work on.
package io.flutter.plugins.firebase.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The interface of FlutterFire plug-ins, with their shared thread pool. */
public interface FlutterFirebasePlugin {

    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
}
