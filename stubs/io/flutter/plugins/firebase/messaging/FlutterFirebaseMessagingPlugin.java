// Stand-in for io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin of the
// FlutterFire messaging plug-in (no registry serves it): its method channel, whose calls run the
// tree's bodies (app.logs.WorkTask 3 and 4, components.TaskRunnable 3) on the shared pool.
package io.flutter.plugins.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import app.logs.WorkTask;
import app.messaging.PermissionChecker;
import components.TaskRunnable;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

/** The messaging plug-in of one Flutter engine. */
public class FlutterFirebaseMessagingPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public static final String CHANNEL_NAME = "plugins.flutter.io/firebase_messaging";

    private MethodChannel channel;
    private PermissionChecker permissions;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        permissions = new PermissionChecker(binding.getApplicationContext());
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        switch (call.method) {
            case "Messaging#getNotificationSettings":
                FlutterFirebasePlugin.cachedThreadPool.execute(new WorkTask(4, permissions, source));
                break;
            case "Messaging#subscribeToTopic":
                FlutterFirebasePlugin.cachedThreadPool.execute(new WorkTask(3, call.arguments, source));
                break;
            case "Messaging#deleteToken":
                FlutterFirebasePlugin.cachedThreadPool.execute(() -> {
                    try {
                        new TaskRunnable(3, FirebaseMessaging.getInstance(), source).run();
                    } catch (Exception e) {
                        source.setException(e);
                    }
                });
                break;
            default:
                result.notImplemented();
                return;
        }
        source.getTask().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                result.success(task.getResult());
            } else {
                result.error("firebase_messaging", task.getException().getMessage(), null);
            }
        });
    }
}
