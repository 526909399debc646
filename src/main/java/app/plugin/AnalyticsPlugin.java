/*
 * Declares the callbacks a pluggable module implements: setup calls that take a Context and an
 * SdkInstance, per-Activity lifecycle hooks, event and message handling, data clearing, a database
 * migration hook and a foreground hook. It also inherits the members of ModuleInfoProvider.
 */
package app.plugin;

import app.core.model.DataPoint;
import app.model.SdkInstance;
import app.database.SqlReader;
import app.logs.ModuleInfoProvider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Callbacks that a module implements to take part in the SDK's lifecycle.
 */
public interface AnalyticsPlugin extends ModuleInfoProvider {

    void configure(Context context, SdkInstance sdkInstance);

    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);

    void clearData(Context context, SdkInstance sdkInstance);

    void trackEvent(Context context, Bundle bundle, SdkInstance sdkInstance);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void handleMessage(
            Context context, DataPoint dataPoint, SdkInstance sdkInstance);

    void onActivityStopped(Activity activity);

    void initialise(Context appContext, SdkInstance sdkInstance);

    /**
     * Receives the new and old SdkInstance and a SqlReader for each, so one call sees both sides
     * of the migration.
     */
    void onDatabaseMigration(
            Context context, SdkInstance newInstance,
            SdkInstance oldInstance, SqlReader newReader,
            SqlReader oldReaderFrom);

    void setupOnAppForeground(Context context);
}
