/*
 * Supplies a start-of-migration log text through invoke, choosing between the batch-data and
 * synced-crash tables by the final kind field.
 */
package app.logging.messages;

import app.migration.DatabaseMigrationHelper;

import functions.Action;

public final class MigrationBatchStartLog implements Action {
    public final DatabaseMigrationHelper helper;
    public final int kind;

    public MigrationBatchStartLog(DatabaseMigrationHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 yields the batch-data "will migrate data" text; any other value yields the
        // synced-crash "migration started" text.
        switch (kind) {
            case 0:
                return "Core_DatabaseMigrationHelper migrateBatchDataTable() : will migrate data";
            default:
                return "Core_DatabaseMigrationHelper migrateSyncedCrashTable(): migration started";
        }
    }
}
