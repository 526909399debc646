/*
 * Returns a bare migration log prefix ending in a colon and space, for either the batch-data or
 * synced-crash table as kind dictates.
 */
package app.logging.messages;

import app.migration.DatabaseMigrationHelper;

import functions.Action;

public final class MigrationBatchTableLog implements Action {
    public final DatabaseMigrationHelper helper;
    public final int kind;

    public MigrationBatchTableLog(DatabaseMigrationHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 0 picks migrateBatchDataTable(); every other kind picks migrateSyncedCrashTable().
        switch (kind) {
            case 0:
                return "Core_DatabaseMigrationHelper migrateBatchDataTable() : ";
            default:
                return "Core_DatabaseMigrationHelper migrateSyncedCrashTable() : ";
        }
    }
}
