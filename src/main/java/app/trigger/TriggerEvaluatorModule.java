/*
 * Implements TriggerEvaluatorHandler in three ways. It reports its module info, copies campaign
 * path rows from the old database to the new one during migration, and submits each tracked event
 * to the in-app campaign evaluator on the instance's task handler. Migration errors are logged,
 * not rethrown, and an opened cursor is closed on every exit path.
 */
package app.trigger;

import app.migration.MigrationContext;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.columns.CampaignColumns;
import app.database.SqlReader;

import campaign.storage.CampaignMapper;

import triggerentities.CampaignEntity;
import triggermodel.CampaignModule;
import app.executor.SdkTask;

import app.display.DisplayTask;
import app.lifecycle.ViewCallbackTask;

import app.tasks.ContainerTask;

import app.logger.Logger2;

import app.model.ModuleInfo;
import app.model.SdkInstance;

import app.storage.QueryRequest;

import kotlin.collections.CollectionsKt;

import app.core.model.DataPoint;

import java.util.Collections;
import java.util.List;

public final class TriggerEvaluatorModule implements TriggerEvaluatorHandler {
    @Override
    public final List<ModuleInfo> getModuleInfo() {
        // Reports a single module entry made of the trigger-evaluator name, its version string and
        // a true flag.
        return CollectionsKt.listOf(new ModuleInfo("trigger-evaluator", "2.1.0", true));
    }

    @Override
    public final void onDatabaseMigration(Context context, SdkInstance oldSdkInstance, SdkInstance currentSdkInstance, SqlReader sourceDb, SqlReader currentDb) {
        MigrationContext migrationContext = new MigrationContext(context, oldSdkInstance, currentSdkInstance, sourceDb, currentDb);
        Cursor cursor = null;
        try {
            Logger2 logger = currentSdkInstance.logger;
            Logger2.log(logger, 0, null, null, new ContainerTask(migrationContext, 0), 7);
            // Reads the campaign path table from the old database using the columns in
            // CampaignColumns.triggerColumns.
            cursor = sourceDb.query("TRIGGERED_CAMPAIGN_PATHS", new QueryRequest(CampaignColumns.triggerColumns, null));
            // Copy every stored campaign path row into the target database.
            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst has already succeeded, so the do-while copies the first row before
                // testing moveToNext. An empty result inserts nothing, and a single row is copied
                // once.
                do {
                    // Each row becomes a CampaignEntity through the source mapper and is turned
                    // back into ContentValues by the target mapper.
                    CampaignEntity campaignRecord = ((CampaignMapper) migrationContext.sourceMapper).fromCursor(cursor);
                    SqlReader sqlReader = (SqlReader) migrationContext.writer;
                    ContentValues values = ((CampaignMapper) migrationContext.targetMapper).toContentValues(campaignRecord);
                    sqlReader.writer.insert("TRIGGERED_CAMPAIGN_PATHS", values);
                } while (cursor.moveToNext());
            }
            Logger2.log(currentSdkInstance.logger, 0, null, null, new DisplayTask(migrationContext, 2), 7);
            if (cursor == null) {
                return;
            }
        } catch (Throwable error) {
            try {
                Logger2 logger2 = currentSdkInstance.logger;
                Logger2.log(logger2, 1, error, null, new ViewCallbackTask(migrationContext, 1), 4);
            } catch (Throwable logError) {
                if (cursor != null) {
                    cursor.close();
                }
                throw logError;
            }
            if (cursor == null) {
                return;
            }
        }
        // Reached after success or after a logged failure, whenever the cursor is non-null.
        cursor.close();
    }

    /**
     * Evaluates a tracked event for the in-app campaigns of the instance, on its task handler, as
     * the evaluator's own event: the core event's name and attributes.
     */
    @Override
    public final void onEventTracked(Context context, DataPoint dataPoint, SdkInstance sdkInstance) {
        // The evaluator is fetched from CacheRegistry for the in-app module before submission, so
        // the task captures it.
        CampaignEvaluator evaluator = CacheRegistry.INSTANCE.getModuleCache(context, sdkInstance, CampaignModule.IN_APP);
        // The name and attributes are read when the task runs, not at submission, and are passed
        // into a new coremodel.DataPoint.
        sdkInstance.taskHandler.submit(new SdkTask("TAG_TRG_EVL_EVENT_EVALUATION", false, () -> evaluator.onEventPerformed(new coremodel.DataPoint(dataPoint.getName(), dataPoint.getAttributes()))));
    }
}
