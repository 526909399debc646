// Stand-in for the topic-subscription step of the FlutterFire messaging plug-in (no registry
// serves Firebase Messaging): the stand-in messaging service keeps no topics, so subscribing
// completes at once.
package plugins;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Subscribes the app to [topic] once the topic subscriber is ready. */
public final class SubscribeContinuation implements SuccessContinuation<Object, Void> {

    public final String topic;

    public SubscribeContinuation(String topic) {
        this.topic = topic;
    }

    @Override
    public Task<Void> then(Object subscriber) {
        return Tasks.forResult(null);
    }
}
