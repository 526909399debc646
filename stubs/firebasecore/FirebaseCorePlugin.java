// Stand-in for the FlutterFire core plug-in (a Flutter plug-in, which no registry serves): the
// members the tree calls, and its host API: Dart's initializeCore and optionsFromResource calls run
// the tree's bodies (app.logs.SwitchRunnable 3, DispatchRunnable 4) on the shared pool and are
// answered in the Pigeon form.
package firebasecore;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseOptions;

import app.firebase.Messages;
import app.logs.DispatchRunnable;
import app.logs.SwitchRunnable;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

/** The core plug-in of one Flutter engine. */
public class FirebaseCorePlugin implements FlutterPlugin {

    /** The host API's channels are this prefix and the method name. */
    public static final String CHANNEL_PREFIX =
            "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.";

    public Context context;

    /** False until the first initialise call from Dart has run. */
    public boolean initialized;

    /** Made by the engine's plug-in registration; the context comes with the engine. */
    public FirebaseCorePlugin() {
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        BinaryMessenger messenger = binding.getBinaryMessenger();
        hostApi(messenger, "initializeCore", source -> new SwitchRunnable(3, this, source));
        hostApi(messenger, "optionsFromResource", source -> new DispatchRunnable(4, this, source));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        for (String method : new String[] {"initializeCore", "optionsFromResource"}) {
            binding.getBinaryMessenger().setMessageHandler(CHANNEL_PREFIX + method, null);
        }
    }

    /** A call on the method's channel runs [body] on the shared pool; its task's outcome is the reply. */
    private static void hostApi(BinaryMessenger messenger, String method,
            Function<TaskCompletionSource<Object>, Runnable> body) {
        new BasicMessageChannel<>(messenger, CHANNEL_PREFIX + method, StandardMessageCodec.INSTANCE)
                .setMessageHandler((message, reply) -> {
                    TaskCompletionSource<Object> source = new TaskCompletionSource<>();
                    FlutterFirebasePlugin.cachedThreadPool.execute(body.apply(source));
                    source.getTask().addOnCompleteListener(task -> reply.reply(task.isSuccessful()
                            ? Collections.singletonList(pigeonForm(task.getResult()))
                            : Arrays.asList("firebase_core", task.getException().getMessage(), null)));
                });
    }

    /** Initialise responses go as their lists; other results as they are. */
    private static Object pigeonForm(Object result) {
        if (!(result instanceof List)) {
            return result;
        }
        List<Object> list = new ArrayList<>();
        for (Object item : (List<?>) result) {
            list.add(item instanceof Messages.InitializeResponse
                    ? ((Messages.InitializeResponse) item).toList() : item);
        }
        return list;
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
