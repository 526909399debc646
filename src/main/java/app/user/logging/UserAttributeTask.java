/*
 * Wraps one call to the user attribute handler's trackAttributeIfRequired so it can run later as
 * an Action. The constructor captures the context, data point, both attribute entities, the
 * enabled flag and the key. invoke() passes them on unchanged in that order, so the handler sees
 * exactly the values held at construction.
 */
package app.user.logging;

import android.content.Context;

import app.core.model.DataPoint;
import app.entities.AttributeEntity;
import kotlin.Unit;
import functions.Action;

public final class UserAttributeTask implements Action {
    public final Context context;
    public final boolean enabled;
    public final String key;
    public final UserAttributeHandler sdkInstance;
    /**
     * Passed to the handler as a separate argument from serverHandledData; this task never
     * compares or merges the two.
     */
    public final AttributeEntity selfHandledData;
    public final AttributeEntity serverHandledData;
    public final DataPoint storageProvider;

    public UserAttributeTask(UserAttributeHandler userAttributeHandler, Context context, DataPoint dataPoint, AttributeEntity selfHandledData, AttributeEntity serverHandledData, boolean enabled, String key) {
        this.sdkInstance = userAttributeHandler;
        this.context = context;
        this.storageProvider = dataPoint;
        this.selfHandledData = selfHandledData;
        this.serverHandledData = serverHandledData;
        this.enabled = enabled;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        this.sdkInstance.trackAttributeIfRequired(this.context, this.storageProvider, this.selfHandledData, this.serverHandledData, this.enabled, this.key);
        // Unit is returned whatever the call did, so callers get no result from the tracking
        // itself.
        return Unit.INSTANCE;
    }
}
