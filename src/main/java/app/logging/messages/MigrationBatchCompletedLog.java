/*
 * Returns a constant migration-completed log text on each invoke, either for the batch-data table
 * or the synced-crash table depending on kind.
 */
package app.logging.messages;

import app.migration.DatabaseMigrationHelper;

import functions.Action;

public final class MigrationBatchCompletedLog implements Action {
    public final DatabaseMigrationHelper helper;
    public final int kind;

    public MigrationBatchCompletedLog(DatabaseMigrationHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 0 gives the batch-data message; all other kinds, negatives included, give the
        // synced-crash one.
        switch (kind) {
            case 0:
                return "Core_DatabaseMigrationHelper migrateBatchDataTable() : migration completed";
            default:
                return "Core_DatabaseMigrationHelper migrateSyncedCrashTable(): migration completed";
        }
    }
}
